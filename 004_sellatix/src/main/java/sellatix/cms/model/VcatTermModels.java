/*
 * Wraps a node's VCAT termination models behind a delegate that can be swapped at run time, so
 * callers keep one object while the backing model is replaced or released. setDelegate and dispose
 * change the delegate under this object's lock. They register and unregister this object with the
 * shared ModelIndirectObservable, so the delegate's updates reach update and are re-broadcast to
 * this object's own observers. Most query methods read the field once and return empty arrays or a
 * node-based string while no delegate is set. The nested debug class prints LO VCAT terms with
 * their members and paths, and renames terms by port index.
 */
package sellatix.cms.model;

import sellatix.util.EnumStrings;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.KDebug;
import sellatix.util.SDebug;

import java.util.Observable;

// Forwards to a delegate IVcatTermModels set later through setDelegate, and passes
// the delegate's updates on to its own observers.
public class VcatTermModels extends NetModelObserver implements IVcatTermModels, IObserver
{
	private NodeModel	node;
	/**
	 * Written only inside synchronized blocks; readers copy it into a local once so a null check
	 * and the following call see the same object.
	 */
	private IVcatTermModels	delegate;
	
	public VcatTermModels( NodeModel node )
	{
		super( null );
		this.node = node;
		// Note: 'delegate' is null until setDelegate is called
		this.delegate = null;
		// Uses the node's debug object as parent, so node must not be null when constructing.
		this.db = new VcatTermModelsDebug( this.node.db, "VcatTermModels" );
	}

	public void init()
	{
		init0();
	}

	/**
	 * Callers hold this object's lock and have checked that the delegate is not null; the field is
	 * cleared at the end whether or not destroy succeeded.
	 */
	private void destroyDelegate()
	{
		if ( this.db.on() ) {this.db.println( "destroyDelegate" );}
		// Unregisters first, so this object stops receiving the old delegate's updates before it
		// is torn down.
		ModelIndirectObservable.instance().deleteObserver( (IObservable)this.delegate, (IObserver)this );
		// When the node provides NMD_BASED_CM_DESTROY the delegate is only detached here, not
		// destroyed; otherwise destroy is called and any exception is logged and swallowed so the
		// field is still cleared.
		if ( !this.node.provides( Feature.NMD_BASED_CM_DESTROY ) )
		{
			if ( this.db.on() ) {this.db.println( "VTMs.destroyDelegate(): " + "NMD_BASED_CM_DESTROY Feature is not provided." );}
			try
			{
				this.delegate.destroy();
			}
			catch ( Exception ex )
			{
				if ( this.db.on() ) {this.db.println( "VTMs.destroyDelegate(): " + ex ); SDebug.printStackTrace( ex );}
			}
		}

		this.delegate = null;
	}

	public void destroy()
	{
		if ( this.db.on() ) {this.db.println( "destroy" );}
		
		super.destroy();
	}

	public void dispose()
	{
		if ( this.db.on() ) {this.db.println( "dispose" );}
		
		// The lock stops a concurrent setDelegate from installing a delegate between the null
		// check and the teardown.
		synchronized ( this )
		{
			if ( this.delegate != null )
			{
				destroyDelegate();
			}
		}

		// The delegate is released before the base class disposes.
		super.dispose();
	}

	/**
	 * Sets the model this object forwards to and observes.
	 * A previously set delegate is destroyed first.
	 * @param vcatTermModels the new delegate
	 */
	public void setDelegate(IVcatTermModels vcatTermModels)
	{
		if ( this.db.on() ) {this.db.println( "setDelegate" );}
		
		// Replacing the delegate and registering for its updates happen as one step under the
		// lock, so update never sees a half-swapped state.
		synchronized ( this )
		{
			if ( this.delegate != null )
			{
				destroyDelegate();
			}

			this.delegate = vcatTermModels;
			ModelIndirectObservable.instance().addObserver( (IObservable)this.delegate, (IObserver)this );
		}

		// The ADDED notification runs after the lock is released, so observers are called without
		// this object's monitor held.
		setChanged();
		notifyObservers(ModelUpdateType.ADDED);
	}

	/**
	 * Updates from the current delegate, matched by identity or equals, are passed to this
	 * object's observers with the same argument; updates from any other source are handed down to
	 * the delegate, and dropped while none is set.
	 */
	public void update( IObservable obs, Object arg )
	{
		if ( 	obs == this.delegate
				||
				( this.delegate != null && this.delegate.equals( obs ) ) )
		{
			if ( this.db.on() ) {this.db.println( "update from delegate" );}
			
			setChanged();
			notifyObservers( arg );
		}
		else
		{
			if ( this.db.on() ) {this.db.println( "update from " + obs.getClass().toString() );}
			
			final IVcatTermModels delegate = this.delegate;
			if ( delegate != null )
			{
				delegate.update( (Observable)obs, arg );
			}
		}
	}

	private IVcatTermModels getDelegate()
	{
		final IVcatTermModels delegate = this.delegate;
		if ( delegate == null )
		{
			throw new NetCmsCommFailException( "No delegate for VcatTermModels" );
		}

		return delegate;
	}

	/**
	 * While no delegate is set this and the other array queries return an empty array rather than
	 * null.
	 */
	public IHoVcatTermModel[] getHoVcatTermModels()
	{
		final IVcatTermModels delegate = this.delegate;
		return delegate == null ? new IHoVcatTermModel[0] :  delegate.getHoVcatTermModels();
	}

	public ILoVcatTermModel[] getLoVcatTermModels()
	{
		final IVcatTermModels delegate = this.delegate;
		return delegate == null ? new ILoVcatTermModel[0] :  delegate.getLoVcatTermModels();
	}

	public INodeModel getNodeModel()
	{
		return this.node;
	}
	
	/////////////// VTM Extension begin /////////////////////////////////////////

	/**
	 * @param ckt:
	 *            VCAT Termination Point ID.
	 * @param entityIndex:
	 *            entity index for high order entity
	 * @param attributes:
	 *            parameters for VCAT.
	 * @param numOfMembers:
	 *            Requested number of VCAT members
	 * @param connName:
	 *            The name of subconnection.
	 * @return IHoVcatTermModel: The model representing the vcat term.
	 */
	public IHoVcatTermModel createHoVcatTerm(ICircuitId ckt, int entityIndex,
			IVcatTermAttributes attributes, short numOfMembers,
			String connName) throws Busy, VcatExists, NoSuchEquipment,
			InvalidVcatMode, AsymVcatNotSupported, PathWidthNotsupported,
			CcatCircuitsExistsOnPort, InvalidNumOfMembers,
			VcatNotSupported, UniDirVcatNotSupported,
			InvalidCircuitName
	{
		// Reads the field directly, without a local copy or null check, so a delegate must be set
		// before calling. With the TCCU feature the connection name is passed on; without it the
		// delegate's four-argument overload is called and connName is not used.
		if (node.provides(Feature.TCCU))
		{
			return delegate.createHoVcatTerm(ckt, entityIndex, attributes,
					numOfMembers, connName);
		}
		else
		{
			return delegate.createHoVcatTerm(ckt, entityIndex, attributes,
					numOfMembers);
		}
	}

	/**
	 * Obsolete; always throws DeprecatedMethodCalled.
	 * @param ckt:
	 *            VCAT Termination Point ID.
	 * @param entityIndex:
	 *            entity index for high order entity
	 * @param attributes:
	 *            parameters for VCAT.
	 * @param numOfMembers:
	 *            Requested number of VCAT members
	 */
	public IHoVcatTermModel createHoVcatTerm(ICircuitId ckt, int entityIndex,
			IVcatTermAttributes attributes, short numOfMembers)
			throws Busy, VcatExists, NoSuchEquipment,
			InvalidVcatMode, AsymVcatNotSupported, PathWidthNotsupported,
			CcatCircuitsExistsOnPort, InvalidNumOfMembers,
			VcatNotSupported, UniDirVcatNotSupported
	{
		throw new DeprecatedMethodCalled(
				"Deprecated method called; use connName");
	}

	/**
	 * @param ckt:
	 *            VCAT Termination Point ID.
	 * @param entityIndex:
	 *            entity index for low order entity
	 * @param attributes:
	 *            parameters for VCAT.
	 * @param connName:
	 *            The name of subconnection.
	 * @return ILoVcatTermModel: The model representing the vcat term.
	 */
	public ILoVcatTermModel createLoVcatTerm(ICircuitId ckt, int entityIndex,
			IVcatTermAttributes attributes, int loNum, String connName)
			throws Busy, VcatExists, NoSuchEquipment,
			InvalidVcatMode, AsymVcatNotSupported, PathWidthNotsupported,
			CcatCircuitsExistsOnPort, InvalidNumOfMembers,
			VcatNotSupported, UniDirVcatNotSupported,
			InvalidCircuitName
	{
		// Same feature switch as the HO variant: connName reaches the delegate only when the node
		// provides TCCU, and a delegate must already be set.
		if (node.provides(Feature.TCCU))
		{
			return delegate.createLoVcatTerm(ckt, entityIndex, attributes,
					loNum, connName);
		}
		else
		{
			return delegate.createLoVcatTerm(ckt, entityIndex, attributes,
					loNum);
		}
	}

	/**
	 * Obsolete; always throws DeprecatedMethodCalled.
	 * @param ckt:
	 *            VCAT Termination Point ID.
	 * @param entityIndex:
	 *            entity index for low order entity
	 * @param attributes:
	 *            parameters for VCAT.
	 */
	public ILoVcatTermModel createLoVcatTerm(ICircuitId ckt, int entityIndex,
			IVcatTermAttributes attributes, int loNum) throws Busy,
			VcatExists, NoSuchEquipment, InvalidVcatMode,
			AsymVcatNotSupported, PathWidthNotsupported,
			CcatCircuitsExistsOnPort, InvalidNumOfMembers,
			VcatNotSupported, UniDirVcatNotSupported
	{
		throw new DeprecatedMethodCalled(
				"Deprecated method called; use connName");
	}

	public IEntityModel[] getAvailEntitiesForHoVcat(IVcatTermAttributes attributes, short numOfMembers)
	{
		final IVcatTermModels delegate = this.delegate;
		return delegate == null ? new IEntityModel[0] : delegate.getAvailEntitiesForHoVcat(attributes, numOfMembers);
	}

	public IEntityModel[] getAvailEntitiesForLoVcat(IVcatTermAttributes attrs, int suffixAid)
	{
		final IVcatTermModels delegate = this.delegate;
		return delegate == null ? new IEntityModel[0] : delegate.getAvailEntitiesForLoVcat(attrs, suffixAid);
	}

	/////////////// VTM Extension end /////////////////////////////////////////

	public String toString()
	{
		// With a delegate set the delegate's text is returned as is; otherwise it is the node's
		// text followed by "::VcatTermModels".
		final IVcatTermModels delegate = this.delegate;
		if ( delegate != null )
		{
			return delegate.toString();
		}
		else
		{
			return this.node.toString() + "::" + "VcatTermModels";
		}
	}

	/**
	 * Sends the same ADDED update as setDelegate without changing the delegate; reached through
	 * the debug object's sendAddedUpdate.
	 */
	private void notifyAdded()
	{
		setChanged();
		notifyObservers(ModelUpdateType.ADDED);
	}

	/**
	 * Inner, non-static class, so its methods call the enclosing object's getters and notifyAdded
	 * directly.
	 */
	public class VcatTermModelsDebug extends SDebug
	{
		public VcatTermModelsDebug( final KDebug parentDebug,
									final String name )
		{
			super( parentDebug, name );
		}

		public final void sendAddedUpdate()
		{
			notifyAdded();
		}

		public final void dumpLoTerms()
		{
			this.println( "" );
			this.println( "*** LO VCAT term for " + getNodeModel().getName() );
			final ILoVcatTermModel [] terms = getLoVcatTermModels();
			// A null result is treated as zero terms, so nothing but the header and a count of 0
			// is printed.
			final int numTerms = terms == null ? 0 : terms.length;
			this.println( "# of LO VCAT Terms: " + numTerms );
			for ( int ti = 0; ti < numTerms; ti++ )
			{
				this.println( "Term: " + ( ti + 1 ) );
				printLoVcatTerm( terms[ti], 2 );
			}
		}

		private int incIndent( final int indent )
		{
			return indent + 2;
		}

		private int decIndent( final int indent )
		{
			return indent - 2;
		}

		private String getString( final ICircuitId ckt )
		{
			final String str;
			// A null id or a null unique part prints as "<null>"; otherwise the node id is in hex,
			// e.g. node id 255 with unique id 7 gives "ff::7".
			if ( ckt == null || ckt.getUniquePart() == null )
			{
				str = "<null>";
			}
			else
			{
				str = Integer.toHexString( ckt.getNodeId() ) + "::" + ckt.getUniquePart().getUniqueId();
			}

			return str;
		}

		/**
		 * Maps an int constant to its name by array position; out-of-range values, including
		 * negatives, give a fallback, e.g. 5 with a three-name table and fullFnam "admin state"
		 * gives "unknown admin state: 5".
		 */
		private String getEnumString( final Class clazz, final String fullFnam, final int econst)
		{
			final String [] strings = EnumStrings.getStrings( clazz );
			final String str;
			if ( econst >= 0 && econst < strings.length )
			{
				str = strings[econst];
			}
			else
			{
				str = "unknown " + fullFnam + ": " + econst;
			}
			return str;
		}

		private String getAdminString( final int adminState )
		{
			return getEnumString( IAdminState.class, "admin state", adminState );
		}

		private String getDirectionString( final int dir )
		{
			return getEnumString( ITrafficDirection.class, "traffic direction", dir );
		}

		private String getLcasString( final int lcasMode )
		{
			return getEnumString( IVcatMode.class, "lcas mode", lcasMode );
		}

		private SDebug printIndent( final int indent )
		{
			for ( int i = 0; i < indent; i++ )
			{
				this.print( " " );
			}
			return this;
		}

		/**
		 * Prints the term's common fields, then its members for each of three traffic directions,
		 * each level indented two more spaces.
		 */
		private SDebug printLoVcatTerm( final ILoVcatTermModel term, int indent )
		{
			if ( term == null )
			{
				return this;
			}
			printVcatTerm( term, indent );
			indent = incIndent( indent );
			// Direction codes 0, 1 and 2 are looked up by position in the ITrafficDirection name
			// table.
			final int numDirs = 3;
			for ( int di = 0; di < numDirs; di ++ )
			{
				printIndent( indent ).println( "Members in direction: " + getDirectionString( di ) );
				IVcatTermMember [] members = null;
				try
				{
					// InvalidParms is swallowed, leaving members null, so that direction reports 0
					// members.
					members = term.getMembersOfTheVcatTerm( di );
				}
				catch ( InvalidParms ip )
				{ }
				final int numMems = members == null ? 0 : members.length;
				final int iindent = incIndent( indent );
				printIndent( iindent ).println( "# of members: " + numMems );
				for ( int mi = 0; mi < numMems; mi++ )
				{
					printMember( members[mi], iindent );
				}
				// Restores the indent to the direction level so each loop pass starts at the same
				// column.
				indent = decIndent( iindent );
			}
			indent = decIndent( indent );
			return this;
		}

		/**
		 * Returns the class name after the last dot, e.g. "a.b.HoConn" gives "HoConn"; a null
		 * model gives null.
		 */
		private String getClass( final IModel mod )
		{
			if ( mod == null )
			{
				return null;
			}
			String clname = mod.getClass().getName();
			final int lastDot = clname.lastIndexOf( "." );
			if ( lastDot >= 0 )
			{
				clname = clname.substring( lastDot+1 );
			}
			return clname;
		}

		private SDebug printMember( final IVcatTermMember mem, final int indent )
		{
			if ( mem == null )
			{
				return this;
			}
			final short memnum = mem.getMemberNumber();
			printIndent( indent ).print( "member #: " + memnum );
			final IConnectionModel conn = mem.getConnection();
			final int conni = conn.getIndex();
			this.print( "; " );
			this.print( getClass( conn ) );
			this.print( " '" + conn.getConnectionName() );
			this.print( "' ckt id: " + getString( conn.getCircuitId() ) );
			this.print( " index: " + conni );
			final int memStat = mem.getStatus();
			this.print( "; member status: " + memStat );
			this.println( "" );
			printPaths( conn, indent );
			return this;
		}

		private SDebug printVcatTerm( final IVcatTermModel term, final int indent )
		{
			if ( term == null )
			{
				return this;
			}
			final int idx = term.getIndex();
			printIndent( indent ).println( "index: " + idx );
			final int entityIndex = term.getPortIndex();
			printIndent( indent ).println( "port index: " + entityIndex + " (" + Integer.toHexString( entityIndex ) + ")" );
			final ICircuitId ckt = term.getCircuitId();
			printIndent( indent ).println( "circuit id: " + getString( ckt ) );
			final int adminState = term.getAdminState();
			printIndent( indent ).println( "admin state: " + getAdminString( adminState ) );
			final int lcasMode = term.getLcasMode();
			printIndent( indent ).println( "lcas mode: " + getLcasString( lcasMode ) );
			final int direction = term.getDirection();
			printIndent( indent ).println( "traffic direction: " + getDirectionString( direction ) );
			final boolean extBuffer = term.getExtBuffer();
			printIndent( indent ).println( "ext buffer ? " + extBuffer );
			String numMemsAllowedStr;
			try
			{
				final short numMemsAllowed = term.getNumOfNewMemsAllowed();
				numMemsAllowedStr = "" + numMemsAllowed;
			}
			catch ( VcatNotReconfigurable ex )
			{
				// Terms that refuse reconfiguration print a fixed text in place of the member
				// count.
				numMemsAllowedStr = "vcat not reconfigurable";
			}
			printIndent( indent ).println( "num new mems allowed: " + numMemsAllowedStr );
			final String vcatName = term.getVcatName();
			printIndent( indent ).println( "vcat name: '" + vcatName + "'" );
			return this;
		}

		/**
		 * An LO path is printed through its HO path, found via getLoAdit().getHo(), with its LO
		 * number added.
		 */
		private String getPath( final String src, final ILoDefModel path )
		{
			if ( path == null )
			{
				return null;
			}
			return getPath( src, path.getLoAdit().getHo(), path.getLoNum() );
		}

		private String getPath( final String src, final IHoPathDefModel path )
		{
			return getPath( src, path, null );
		}

		/**
		 * A null path gives null; HO-only paths pass a null LO number, which the endpoint text
		 * shows as "null".
		 */
		private String getPath( final String src, final IHoPathDefModel path, final ILoNum lonum )
		{
			if ( path == null )
			{
				return null;
			}
			final IHoNum ho = path.getStartingHo();
			return getEndpoint( src, path.getPool().getEntityIndex(), ho, lonum );
		}

		/**
		 * Builds "src::<hex entity>c::<ho>::<lonum>", e.g. src "N1", entity 26, HO "3", LO null
		 * gives "N1::1ac::3::null".
		 */
		private String getEndpoint( final String src, final int entityIndex, final IHoNum ho, final ILoNum lonum )
		{
			final StringBuilder sb = new StringBuilder( src );
			sb.append( "::" );
			sb.append( Integer.toHexString( entityIndex ) + "c" );
			sb.append( "::" );
			sb.append( ho );
			sb.append( "::" );
			sb.append( lonum );
			return sb.toString();
		}

		/**
		 * Chooses the path type by the connection's runtime type; any type other than HO or LO
		 * connection prints its class name.
		 */
		private SDebug printPaths( final IConnectionModel conn, final int indent )
		{
			if ( conn == null )
			{
				return this;
			}
			final int iindent = incIndent( indent );
			final String src = conn.getNodeModel().getName();
			if ( conn instanceof IHoConnectionModel )
			{
				final IHoPathDefModel [] paths = ((IHoConnectionModel)conn).getPaths();
				for ( int pi = 0; pi < paths.length; pi++ )
				{
					printIndent( iindent ).println( getPath( src, paths[pi] ) );
				}
			}
			else if ( conn instanceof ILoConnectionModel )
			{
				final ILoDefModel [] paths = ((ILoConnectionModel)conn).getPaths();
				for ( int pi = 0; pi < paths.length; pi++ )
				{
					printIndent( iindent ).println( getPath( src, paths[pi] ) );
				}
			}
			else
			{
				printIndent( iindent ).println( "Unknown conn type: " + conn.getClass().getName() );
			}
			decIndent( iindent );
			return this;
		}

		/**
		 * Renames only when the term's port index equals entityIndex, then prints the renamed
		 * term; true tells the caller to stop searching.
		 */
		private boolean renameTerm( final IVcatTermModel term, final int entityIndex, final String newName )
			throws Exception
		{
			boolean stop;
			stop = term == null ? false : term.getPortIndex() == entityIndex;
			if ( stop )
			{
				term.setVcatName( newName );
				this.println( "renaming VCAT..." );
				printVcatTerm( term, 2 );
			}
			return stop;
		}

		/**
		 * Stops at the first term whose port matches, so at most one LO term is renamed;
		 * exceptions from setVcatName propagate to the caller.
		 */
		public final void renameLoByPort( final int entityIndex, final String newName )
			throws Exception
		{
			final ILoVcatTermModel [] terms = getLoVcatTermModels();
			final int numTerms = terms == null ? 0 : terms.length;
			for ( int ti = 0; ti < numTerms; ti++ )
			{
				if ( renameTerm( terms[ti], entityIndex, newName ) )
				{
					break;
				}
			}
		}

		/**
		 * Same search over HO terms: the first match by port index is renamed and the rest are
		 * left unchanged.
		 */
		public final void renameHoByPort( final int entityIndex, final String newName )
			throws Exception
		{
			final IHoVcatTermModel [] terms = getHoVcatTermModels();
			final int numTerms = terms == null ? 0 : terms.length;
			for ( int ti = 0; ti < numTerms; ti++ )
			{
				if ( renameTerm( terms[ti], entityIndex, newName ) )
				{
					break;
				}
			}
		}
	}
}
