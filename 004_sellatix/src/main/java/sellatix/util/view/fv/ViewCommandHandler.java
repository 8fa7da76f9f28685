/*
 * Routes view commands to their targets: tree commands go to the destination node manager, and
 * grapher and mouse commands go to the destination grapher, chosen by their integer key.
 */
package sellatix.util.view.fv;

public class ViewCommandHandler
{
	/**
	 * Dispatches by runtime type to the overloads below and ignores other command types. The casts
	 * are needed, since without them Java would select this ViewCommand overload again and
	 * recurse. Any exception is printed and logged rather than passed to the caller.
	 */
	public void doCommand(ViewCommand command)
	{
		try
		{
			if(command instanceof TreeViewCommand)
			{
				doCommand((TreeViewCommand) command);
			}
			else if(command instanceof GrapherViewCommand)
			{
				doCommand((GrapherViewCommand) command);
			}
			else if(command instanceof MouseViewCommand)
			{
				doCommand((MouseViewCommand) command);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ViewManager.addToLog(this, "Command handler exception" + e);
		}
	}
	
	public void doCommand(TreeViewCommand treeCommand)
	{
		treeCommand.getDestNodeManager().doTreeClick(treeCommand);
	}
	
	public void doCommand(GrapherViewCommand grapherCommand)
	{
		// Keys other than 1, 2 and 3 do nothing.
		switch(grapherCommand.getKeyIntValue())
		{
			case 1: // add
				grapherCommand.getDestGrapher().doAdd(grapherCommand);
				break;
			case 2: // delete
				grapherCommand.getDestGrapher().doDelete(grapherCommand);
				break;
			case 3: // change
				grapherCommand.getDestGrapher().doChange(grapherCommand);
				break;
		}	
	}
	
	public void doCommand(MouseViewCommand mouseCommand)
	{
		// Keys 5 and 8 both lead to the popup handler; keys outside 3 to 8 are ignored.
		switch(mouseCommand.getKeyIntValue())
		{
			case 3: // click
				mouseCommand.getDestGrapher().doMouseClick(mouseCommand);
				break;
			case 4: // double click
				mouseCommand.getDestGrapher().doMouseDoubleClick(mouseCommand);
				break;
			case 6: // drag
				mouseCommand.getDestGrapher().doMouseDrag(mouseCommand);
				break;
			case 5: // popup
			case 8:
				mouseCommand.getDestGrapher().doMousePopup(mouseCommand);
				break;
			case 7: // update
				mouseCommand.getDestGrapher().doMouseUpdate(mouseCommand);
				break;
		}
	}
}
