/*
 * Represents one card port on the RPR topology map and keeps its color and label in step with the
 * port's model. init stores the IPortModel, registers the port as observer on the card's alarm
 * store and on its interface model, and computes the first label and color; dispose undoes both
 * registrations. Observer callbacks for interface or alarm changes schedule updateColor on the
 * Swing event thread. updateColor derives a color from admin state and alarms and, on a change,
 * refreshes the E/W label and repaints the parent card. The "Show RPR Topo" popup item asks the
 * owning RprMap to draw the ring for this port.
 */
package sellatix.cms.ui.network.rpr;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.event.IAlarmStatus;
import sellatix.cms.model.event.ICardAlarmStore;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.network.NetMapNode;
import sellatix.util.SDebug;
import sellatix.util.gui.UPopupMenu;

import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.MapLinkConnector;
import com.cisco.ctc.util.map.MapPort;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

public class RprMapPort extends MapPort
                          implements Observer, IRprConstants

{
    /**
     * Null until init receives a port model, and null again after dispose.
     */
    protected IPortModel mlPortModel;
    public static final String CMD_SHOW_RPR = "Show RPR Topo";

    private static final SDebug db = new SDebug( "RprMapPort" );

    /**
     * Create an RprMapPort
     * @param parent The Parent Node
     * @param con Link connector
     */
    public RprMapPort( DetailedMapNode parent, MapLinkConnector con)
    {
        super( parent, con );
    }

    public void init( Object model, Object cfgObj )
    {
        super.init( model, cfgObj );

        // The model must be an IPortModel or this cast throws ClassCastException.
        mlPortModel = ( IPortModel )model;

        if ( mlPortModel!= null )
        {
            IModuleModel cardModel = mlPortModel.getModuleModel();
            if( null != cardModel )
            {
                // Port alarm status is enabled on the card's alarm store before this port
                // registers as observer; dispose disables it and removes the observer as the
                // matching pair.
                ICardAlarmStore cardAS = getCardAlarmStore( cardModel );
                cardAS.enablePortAlarmsStatus( cardModel );
                cardAS.addAlarmStatusObserver( this );
            }
            IInterfaceModel iModel = mlPortModel.getInterfaceModel();
            if( null != iModel )
            {
                // Interface-model changes arrive through the shared ModelIndirectObservable
                // registry rather than from the model itself, so dispose must unregister there
                // too.
                ModelIndirectObservable.instance().addObserver( iModel, this );
            }
            // The label is set before the color, since updateColor resets the label only when the
            // color changes.
            setInfoString();
            updateColor();
        }
        else
        {
            if( db.on )
                db.println( "mlPortModel is null" );
        }
    }

    private Color getEntityModelColor( IEntityModel em )
    {
        // Starts at the disconnected color. That is also the result for non-port entities, for
        // admin states outside 0 to 3, and when the admin state lookup throws NoSuchInterface.
        Color color = NetMapNode.DISCONNECTED_COLOR; 

        if ( em instanceof IPortModel )
        {
            try
            {      
                switch (((IPortModel)em).getAdminState())
                {
                    case 0:
                        color = NetMapNode.OK_COLOR; 
                        break;
                    case 1:
                        color = NetMapNode.DISCONNECTED_COLOR; 
                        break;
                    case 2:
                        color = NetMapNode.OOS_MT_COLOR; 
                        break;
                    case 3:
                        color = NetMapNode.IS_AINS_COLOR; 
                        break;
                }     
            }
            catch( NoSuchInterface nsi )
            {
                db.severe( nsi.toString() );
            }
            
            // Only an OK admin state is refined by alarms, so a port with any other admin state
            // shows that state's color whatever its alarms.
            if ( color.equals( NetMapNode.OK_COLOR ) ) 
            {
                color = getMapNodeColor( getCardAlarmStore( em ).getEntityAlarmStatus((IPortModel)em) );
            }
        }

        return color;
    }   

    private  ICardAlarmStore getCardAlarmStore( IEntityModel emodel )
    {
        // Alarm stores are kept per slot inside the node's element alarm store.
        return emodel.getNodeModel().getElementAlarmStore().getCardAlarmStore( emodel.getSlot() );
    }

    public void dispose()
    {
        if( mlPortModel != null )
        {
            IModuleModel cardModel = mlPortModel.getModuleModel();
            if( null != cardModel )
            {
                ICardAlarmStore cardAS = getCardAlarmStore( cardModel );
                // Reverses the two init registrations so the alarm store stops reporting to this
                // port.
                cardAS.disablePortAlarmsStatus();
                cardAS.deleteAlarmStatusObserver( this );
            }
            IInterfaceModel iModel = mlPortModel.getInterfaceModel();
            if( null != iModel )
            {
                ModelIndirectObservable.instance().deleteObserver( iModel, this );
            }
            // Clearing the model makes a second dispose call do nothing, and later updateColor
            // calls only emit a debug message.
            mlPortModel = null;
        }
    }


    protected static Color getMapNodeColor( IAlarmStatus alarmStatus )
    {
        Color result = NetMapNode.getMapNodeColor( alarmStatus );

        // The general mapping's disconnected result becomes the critical color, so an
        // alarm-derived color is never the disconnected one.
        if ( NetMapNode.DISCONNECTED_COLOR.equals( result ) )
        {
            result = NetMapNode.CRITICAL_COLOR;
        }
        return result;
    }

    public String asSlashSeparatedString()
    {
        String retStr = null;
        if ( mlPortModel != null )
        {
            int[] pn = mlPortModel.getPortNum() ;        
            IModuleModel cardModel = mlPortModel.getModuleModel();

            // For POS_ON_MLMR nodes with equipment type 285, the side is E when the first port
            // number equals the module's RPR east port. Otherwise port number 0 is E, e.g. port
            // [0] gives "E" and port [1] gives "W" on a plain card. A null model yields null.
            if ( Feature.provides( mlPortModel.getNodeModel(), Feature.POS_ON_MLMR ) && cardModel.getEqType() == 285 )
            {
                if ( pn[0] == cardModel.getRPREastPort() ) 
                    retStr = "E";
                else  
                    retStr = "W";
            }
            else
            {   
                if ( pn[0] == 0 ) 
                    retStr = "E";
                else  
                    retStr = "W";
            }
        }
        
        return retStr;
    }    

    public String getServiceStateString()
    {    
        if ( mlPortModel != null)
        {
            try
            {
                int state = mlPortModel.getServiceStateType();
                // Any exception is logged and falls through to the empty string, which
                // getToolTipText treats as no state.
                return  NetworkDefaults.getCmsHostTDMTerms().getTermForServiceState( state );
            }
            catch ( NoSuchInterface e )
            {
                db.severe( e.toString() );
            }
            catch ( Exception e )
            {
                db.severe( e.toString() );
            }
        }        
        return ""; 
    }

    private void setInfoString()
    {
        // Stores the computed side letter, which may be null, through the public overload so the
        // link text follows it.
        setInfoString( asSlashSeparatedString() );
    }

    public void setInfoString( String infoStr )
    {
        super.setInfoString( infoStr );
        // Reads back getInfoString so the link text matches whatever the superclass stored.
        updateLinkText( getInfoString() );
    }

    public void invalidateRelatedRegion()
    {
        // parentNode must be an RprMapCard or this cast throws ClassCastException.
        RprMapCard parent = ( RprMapCard ) parentNode;
        if( null != parent )
        {
            parent.invalidate();
        }
    }
    public void updateColor()
    {
        if( mlPortModel != null )
        {
            try
            {
                Color c = getColor();
                // The color comes from the entity found in the node's entity table by this port's
                // index, not from mlPortModel directly.
                IEntityModel em = mlPortModel.getNodeModel().getEntityTable().getEntityModelByIndex( mlPortModel.getEntityIndex() );
                Color color = getEntityModelColor(  em );
                if ( db.on )
                {
                    db.println( "new color for EntityModel (em=" + em + ")is: " + color );
                }

                // Work happens only on a change: the new color, a refreshed label and an
                // invalidated parent card. An unchanged color leaves everything as is.
                if ( !c.equals( color ) )
                {
                    setColor( color );
                    setInfoString();
                    invalidateRelatedRegion();
                    db.info( "Update on port " + getInfoString() );
                }
            }
            catch( IllegalArgumentException ex )
            {
                // The port keeps its old color; this case is logged only in debug mode, while
                // other exceptions print a stack trace.
                if( db.on )
                    db.info( "IllegalArgumentException in RprMapPort - not updating state - probably ok." );
            }
            catch( AbstractCmsIOException ex )
            {
                db.printStackTrace( ex );
            }
            catch( Exception ex )
            {
                db.printStackTrace( ex );
            }
        }        
        else
        {
            if( db.on )
                db.println( "mlPortModel is null!" + this );
        }
    }

    public void update( Observable arg0, Object arg1 )
    {
        if( db.on )
            db.println( "update(observable=" + arg0 + ", Object=" + arg1 + ")" );

        // Update the color of the port only if the underlying object was
        // an IInterfaceModel or the update was triggered by an alarm change.
        if( arg0 instanceof IInterfaceModel || arg1 instanceof IAlarmStatus )
        {
            // updateColor changes Swing state, so it runs on the event thread whatever thread the
            // observable notified from.
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    updateColor();
                }
             } );
        }
    }

    protected void initPopupMenu( UPopupMenu popupMenu ) 
    {
        // Expects init to have set mlPortModel. The item is added only when the port is in RPR
        // mode and the parent card is not in pass-through mode.
        if( mlPortModel.inRPRMode() 
          && !((RprMapCard)parentNode).inPassThroughMode() )
        {
            actOrg.addMenuItem( popupMenu, null, CMD_SHOW_RPR, KeyEvent.VK_S );
        }
    }

    public String getToolTipText()
    {
        // Example: info "E", service state "X" and letter 'S' give "E(X), Signal Fail". An empty
        // state drops the parentheses, and an unlisted letter adds nothing.
        StringBuffer sb = new StringBuffer( getInfoString() );
        String stateStr = getServiceStateString();
        if ( stateStr.length() > 0 )
            sb.append( '(' + stateStr + ')' );

        switch ( getLetter())
        {
        case 'D':          
            sb.append( ", Signal Degrade" );
            break;
        case 'F':
            sb.append( ", Forced Switch" );
            break;
        case 'I':
            sb.append( ", Idle" );
            break;
        case 'M':
            sb.append( ", Manual Switch" );
            break;
        case 'S':
            sb.append( ", Signal Fail" );
            break;
        case 'W':
            sb.append( ", Wait To Restore" );
            break;
        default:
            break;
        }     

        return sb.toString();
    }

    public void actionPerformed( ActionEvent e )
    {
        String cmd = e.getActionCommand();

        if( cmd.equals( CMD_SHOW_RPR ) )
        {
            // The user object must be an IPortModel and the toolkit an RprMap; the topology is
            // drawn for this port's model.
            IPortModel model = ( IPortModel )getUserObject();
            ( (RprMap) mtk ).drawRprTopo( model );        
        }
        else
        {
            super.actionPerformed( e );
        }
    }
    
}
