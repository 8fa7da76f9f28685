package sellatix.cms.ocm;

import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.Busy;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOhChannel;
import sellatix.cms.model.IOhCircuitEnd;
import sellatix.cms.model.IOhCircuitInfo;
import sellatix.cms.model.IOhCircuitModel;
import sellatix.cms.model.IOhConnectionModel;
import sellatix.cms.model.IOhTermModel;
import sellatix.cms.model.IOhXconModel;
import sellatix.cms.model.InvalidOhTerm;
import sellatix.cms.model.InvalidOhXcon;
import sellatix.cms.model.InvalidUdcRate;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.OhCircuitEnd;
import sellatix.cms.model.OhMaxConnections;
import sellatix.cms.model.OwCircuitInfo;
import sellatix.cms.model.PCMCoding;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.ResourceInUse;
import sellatix.cms.ncp.CircuitProvError;
import sellatix.cms.ncp.DeletionError;
import sellatix.cms.ncp.IncorrectCircuitState;
import sellatix.cms.route.NoRoute;
import sellatix.cms.topo.INetLink;
import sellatix.util.AnnotatedException;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.TreeSet;

/**
 * Orderwire circuit that may have several destinations and keeps a common
 * PCM coding for all of its terminations.
 *
 * @see OhCircuit
 */
public class OwCircuit extends OhCircuit {

    private static final SDebug db = new SDebug("OwCircuit");

    private int circuitPCMCoding;
    private boolean circuitPCMCodingInitiated; // tells whether the circuit PCM coding has already been set

    /**
     * Builds the circuit from the circuit info.
     *
     * @param circuitInfoRef the circuit info.
     */
    public OwCircuit(IOhCircuitInfo circuitInfoRef) throws AnnotatedException {
        super(circuitInfoRef);
    }

    /**
     * Takes the circuit PCM coding from the circuit info before the circuit
     * info interface is created.
     */
    protected void createOhCircuitInfoIfce(IOhCircuitInfo ref) throws CircuitProvError {
        // initialize the circuit pcmCoding
        circuitPCMCoding = ((OwCircuitInfo) ref).getPCMCoding();
        circuitPCMCodingInitiated = true;

        if (dbgOn()) {
            db.fine("createOhCircuitInfoIfce - circuit PCM coding is set to " + PCMCoding.getPCMCodingObj(circuitPCMCoding).getName());
        }

        super.createOhCircuitInfoIfce(ref);
    }

    protected boolean addConnection(IOhConnectionModel conn) {
        boolean r = super.addConnection(conn);
        if (r && conn instanceof IOhTermModel) {
            handleTermPCMCoding((IOhTermModel) conn);
        }
        return r;
    }

    /**
     * Builds the circuit from a connection.
     */
    public OwCircuit(IOhConnectionModel connModel) {
        super(connModel);
    }

    /**
     * Builds the circuit from a circuit model.
     */
    public OwCircuit(IOhCircuitModel cktModel) {
        super(cktModel);
    }

    /**
     * Adds the destination as an orderwire end of the circuit.
     *
     * @param end the termination to be added.
     * @throws IncorrectCircuitState if the circuit was already destroyed in the
     * CMS or the circuit is not in the DISCOVERED state.
     * @throws CircuitProvError if for some reason it's not possible to access
     * the node where the orderwire terminations is going to be added.
     * @throws NoRoute if there are no routes to connect the existing branches
     * to the destination.
     * @throws AllocFailed if a channel can't be allocated for the destination
     * creation.
     * @throws ResourceInUse if the channel was already allocated.
     * @throws OhMaxConnections if the maximum number of terminations was
     * reached in the node.
     * @throws Busy if could retrieve the appropriate opticalRoute but not
     * allocate any channel in the route.
     * @throws DeletionError if the existing xcon from where the termination
     * will be added couldn't be deleted.
     * @throws OwLoopFoundException if adding the destination would form a loop.
     * @throws InvalidUdcRate
     * @throws ProvisionError
     */
    public void addDestination(IOhCircuitEnd end) throws IncorrectCircuitState, CircuitProvError, NoRoute, AllocFailed, ResourceInUse, OhMaxConnections, Busy, DeletionError, InvalidOhTerm, InvalidOhXcon, OwLoopFoundException, InvalidUdcRate, ProvisionError {

        if (!isCircuitRefValid()) {
            throw new IncorrectCircuitState("The circuit was already destroyed.");
        }

        if (getState() != 1) {
            throw new IncorrectCircuitState("The destination can be added only for circuits in the DISCOVERED state.");
        }

        if (!getCircuitTypeObj().isOwCircuitType()) {
            throw new IllegalStateException("Only orderwire circuits can have more than one destination.");
        }

        if (dbgOn()) {
            db.fine("drops.add(" + end + ")");
        }

        // marks the change in progress; completeCheck() leaves this state again
        setState(11);

        Integer iDstNodeId = new Integer(end.getNodeId());

        // The loop check comes before any connection is touched, so a rejected destination leaves
        // the circuit unchanged.
        if (manager.getOwLoopPrevention(getCircuitType()).formingLoop(this, iDstNodeId)) {
            throw new OwLoopFoundException("A loop will be formed by adding this destination.");
        }

        // verify if the destination node already is in the circuit
        Set destConnModelSet = (Set) connModelMap.get(iDstNodeId);
        // If a node already has connections, the circuit's cross-connect on that node is
        // looked for among them; a node holding only terminations already ends the circuit.
        if (destConnModelSet != null) {
            IOhXconModel destXcon = null;
            synchronized (destConnModelSet) {
                Iterator itDestConn = destConnModelSet.iterator();
                while (destXcon == null && itDestConn.hasNext()) {
                    Object destConn = itDestConn.next();
                    if (destConn instanceof IOhXconModel) {
                        destXcon = (IOhXconModel) destConn;
                    }
                }
            }
            // the node is already crossed by the circuit through an ohXcon, so the
            // ohXcon is turned into two ohTerms to put the destination there.
            if (destXcon != null) {
                owTurnXcons2Terms(destXcon, end);
            }
            addDestinationIntoCktInfoIfce(end);
            return;
        }

        // formar a lista de todos os pontos de terminacao
        List termPointList = new ArrayList(getDestinations());
        // The source is tried first, so it is preferred as the branch point for the new
        // destination.
        termPointList.add(0, getSource()); // O ponto de origem ficara' sempre na primeira posicao.

        // tentar criar uma conexao desde cada ponto de terminacao ate o novo destino
        Iterator itSrc = termPointList.iterator();
        while (itSrc.hasNext()) {
            IOhCircuitEnd srcEnd = (IOhCircuitEnd) itSrc.next();
            // A termination point that already has 4 terminations on its node is skipped, since it
            // cannot take one more branch.
            if (calcTermNumber(srcEnd.getNodeId()) >= 4) {
                continue;
            }

            INetLink[] route;
            try { // buscar a rota do ponto de terminacao ate o novo destino
                route = routeDestination(srcEnd, end, getCircuitType());
            } catch (NoRoute noRoute) {
                // A route failure from one termination point only moves on to the next; NoRoute is
                // thrown only after all points have been tried.
                continue;
            }

            // montar as conexoes necessarias no caminho encontrado
            createConnections(srcEnd, end, getCircuitType(), route);
            addDestinationIntoCktInfoIfce(end);
            return;
        }

        // nenhum ponto de terminacao alcanca o novo destino
        throw new NoRoute("No route was found.");
    }

    /**
     * Turns an ohXcon into two ohTerms on the node of the new end.
     *
     */
    private void owTurnXcons2Terms(IOhXconModel xcon2bTurn, IOhCircuitEnd newEnd2Add) throws OhMaxConnections, DeletionError, ResourceInUse, CircuitProvError, Busy, InvalidOhTerm, InvalidOhXcon, InvalidUdcRate, ProvisionError {
        // nodeId
        int nodeId = newEnd2Add.getNodeId();

        // store the new connections has they are created
        List newConns = new ArrayList();

        // get the channels that are intended to be available to create the ohTerms in the end
        IOhChannel aChan = xcon2bTurn.getOhXcon().getA();
        IOhChannel bChan = xcon2bTurn.getOhXcon().getB();

        // destroy the ohXcon
        destroyConnection(xcon2bTurn);

        // create the ohTerm on the A side of the former ohXcon
        newConns.add(createConnection(new OhCircuitEnd(nodeId, aChan.getPortIndex()), newEnd2Add, getCircuitType(), false, true));
        // create the ohTerm on the B side of the former ohXcon
        newConns.add(createConnection(newEnd2Add, new OhCircuitEnd(nodeId, bChan.getPortIndex()), getCircuitType(), true, false));
    }

    /**
     * Calculates the number of neTerms allocated in a node.
     *
     * @param nodeId the nodeId
     * @return the number of neTerms allocated in a node.
     */
    private int calcTermNumber(int nodeId) {
        int r = 0;
        // Assumes the node is already in connModelMap; a node with no connections gives a null set
        // and synchronized throws NullPointerException.
        Set connSet = (Set) connModelMap.get(new Integer(nodeId));
        synchronized (connSet) {
            Iterator it = connSet.iterator();
            while (it.hasNext()) {
                if (it.next() instanceof IOhTermModel) {
                    ++r;
                }
            }
        }
        return r;
    }

    /**
     * Adds the destination to the circuit info in the interface.
     *
     * @param end the destination.
     * @throws CircuitProvError if the source node can't be found.
     */
    private void addDestinationIntoCktInfoIfce(IOhCircuitEnd end) throws CircuitProvError {

        if (dbgOn()) {
            db.fine("addDestinationIntoCktInfoIfce: dst = " + end);
        }
        // The source node must exist in the network model before the circuit model is updated, so
        // a missing source leaves the destination list unchanged.
        INodeModel cktSourceNodeModel = net.getNodeModel(getSource().getNodeId());
        if (cktSourceNodeModel == null) {
            throw new CircuitProvError("The source node cannot be found.");
        }

        synchronized (this) {
            circuitModel.addDestination(end);
        }
    }

    /**
     * Deletes the destination from the circuit info in the interface.
     *
     * @param end the destination.
     * @throws CircuitProvError if the source node can't be found.
     */
    private void deleteDestinationIntoCktInfoIfce(IOhCircuitEnd end) throws CircuitProvError {

        if (dbgOn()) {
            db.fine("deleteDestinationIntoCktInfoIfce: dst = " + end);
        }
        INodeModel cktSourceNodeModel = net.getNodeModel(getSource().getNodeId());
        if (cktSourceNodeModel == null) {
            throw new CircuitProvError("The source node cannot be found.");
        }

        synchronized (this) {
            circuitModel.delDestination(end);
        }
    }

    /**
     * Verify if in a multi-point orderwire circuit exist a path connecting all
     * circuit ends
     *
     * @override
     */
    protected boolean foundAllPaths() {
        ArrayList linkList = new ArrayList(); // links de todos os caminhos encontrados
        // criar um set com as pontas de destino.
        TreeSet drops = new TreeSet();

        // The source is the starting point of the search, not a target, so it is left out of the
        // drops.
        drops.addAll(getDestinations()); // o ponto de origem nao necessita entrar nesta lista

        // set com as drops que ainda nao tem um caminho encontrado; elas sao
        // removidas a medida que o caminho e' encontrado
        TreeSet drops2Verify = new TreeSet(drops);

        // set ordenado das pontas a partir das quais se procura caminho
        TreeSet endsToTraverse = new TreeSet();
        // comecar com o ponto de origem
        endsToTraverse.add(getSource());

        // percorrer as pontas alcancadas ate achar um caminho para cada destino do circuito
        while (!drops2Verify.isEmpty()) {
            // sem mais pontas para pesquisar, algum destino nao e' alcancado
            if (endsToTraverse.isEmpty()) {
                return false;
            }

            // usar a primeira ponta do set como referencia
            IOhCircuitEnd currentEnd = (IOhCircuitEnd) endsToTraverse.first();
            // Ends are removed once searched and are never added back, because destinations
            // reached before are no longer in drops2Verify; this makes the loop end.
            endsToTraverse.remove(currentEnd); // apagar o referencial para nao ser pesquisado mais adiante
            // as pontas alcancadas a partir do referencial passam a ser pesquisadas tambem
            endsToTraverse.addAll(getEndsHavingPath(currentEnd, drops2Verify, linkList));
        }
        // guardar os links dos caminhos encontrados
        spanList = linkList;

        return true;
    }

    /**
     * This method finds the endsReference destinations that have a path
     * from referenceEnd and removes them from endsReference. This method is
     * called by foundAllPaths().
     *
     * @param referenceEnd IOhCircuitEnd de referencia
     * @param endsReference set de destinos ainda sem caminho.
     * @param allLinksInCkt lista onde sao acumulados os links dos caminhos.
     * @return set de pontos que tem um caminho a partir do referenceEnd
     */
    private TreeSet getEndsHavingPath(IOhCircuitEnd referenceEnd, TreeSet endsReference, List allLinksInCkt) {
        TreeSet r = new TreeSet();
        Iterator itOhTerms = endsReference.iterator();
        while (itOhTerms.hasNext()) {
            IOhCircuitEnd uRef = (IOhCircuitEnd) itOhTerms.next();
            List path = getPathLinks(referenceEnd, uRef);
            if (path != null) { // achou um caminho a partir do referenceEnd
                allLinksInCkt.addAll(path);

                r.add(uRef);
                // Removing through the iterator leaves the caller's set without the destination
                // that was reached, so no destination is searched twice.
                itOhTerms.remove(); // remove o elemento corrente do iterator
            }
        }

        return r;
    }

    /**
     * Adds the destinations as orderwire ends of the circuit. After each
     * destination completeCheck() and circuitChanged() are invoked, also when
     * the adding fails.
     *
     * @param nodeModels the destinations.
     * @throws CircuitProvError
     * @throws NoRoute
     * @throws AllocFailed
     * @throws ResourceInUse
     * @throws OhMaxConnections
     * @throws Busy
     * @throws IncorrectCircuitState
     * @throws DeletionError
     * @throws InvalidOhTerm
     * @throws InvalidOhXcon
     * @throws OwLoopFoundException
     * @throws InvalidUdcRate
     * @throws ProvisionError
     */
    public void addDestinations(Set nodeModels) throws IncorrectCircuitState, CircuitProvError, NoRoute, AllocFailed, ResourceInUse, OhMaxConnections, Busy, DeletionError, InvalidOhTerm, InvalidOhXcon, OwLoopFoundException, InvalidUdcRate, ProvisionError {
        // An empty set is returned as it is, so the loop below simply does nothing.
        Set dstEndSet = getOhCircuitEndsFromNodeModels(nodeModels);

        Iterator it = dstEndSet.iterator();
        while (it.hasNext()) {
            IOhCircuitEnd end = (IOhCircuitEnd) it.next();
            try {
                addDestination(end);
            } finally {
                // keep the circuit consistent whatever happened
                completeCheck();
                circuitChanged();
            }
        }
    }

    /**
     * Creates a connection with the parameters passed. If the created
     * connection is a termination its PCM coding is matched with the circuit
     * PCM coding.
     *
     * @throws InvalidOhTerm
     * @throws InvalidOhXcon
     * @throws Busy
     * @throws CircuitProvError
     * @throws ResourceInUse
     * @throws OhMaxConnections
     * @throws InvalidUdcRate
     * @throws ProvisionError
     */
    protected IOhConnectionModel createConnection(IOhCircuitEnd a, IOhCircuitEnd z, int circuitType, boolean checkFlush, boolean checkDeallocCkt) throws InvalidOhTerm, InvalidOhXcon, Busy, CircuitProvError, ResourceInUse, OhMaxConnections, InvalidUdcRate, ProvisionError {
        IOhConnectionModel conn = super.createConnection(a, z, circuitType, checkFlush, checkDeallocCkt);

        if (conn instanceof IOhTermModel) {
            handleTermPCMCoding((IOhTermModel) conn);
        }

        return conn;
    }

    private void handleTermPCMCoding(IOhTermModel term) {
        int pcmCoding = term.getOwTermPCMCoding(); // get the PCM coding from module

        // initiate the orderwire circuit PCM coding, first entry
        if (!circuitPCMCodingInitiated) {
            circuitPCMCoding = pcmCoding;
            circuitPCMCodingInitiated = true;
            if (dbgOn()) {
                db.fine("handleTermPCMCoding - ckt PCM coding is set to " + PCMCoding.getPCMCodingObj(circuitPCMCoding).getName());
            }
        } // verify if the PCM coding is correct
        else {
            if (pcmCoding != circuitPCMCoding) { // check if the circuit PCM coding would be accepted
                // Prefer changing the new termination; only when it cannot take the circuit coding
                // is the whole circuit moved to the termination's coding. Existing terminations
                // are then set without checking support.
                if (term.supportOwTermPCMCoding(circuitPCMCoding)) {
                    term.setOwTermPCMCoding(circuitPCMCoding);
                    if (dbgOn()) {
                        db.fine("handleTermPCMCoding - connection PCM coding is set to " + PCMCoding.getPCMCodingObj(circuitPCMCoding).getName());
                    }
                } else {
                    // change the circuit PCM coding, the updating of the terminations is done by this method
                    changeCircuitPCMCoding(pcmCoding);
                }
            }
        } // else - if(!circuitPCMCodingInitiated)
    } // handleTermPCMCoding

    public boolean supportPCMCoding(int pcmCoding) {
        Iterator connModelBunch = getConnections().iterator();

        IOhConnectionModel connModel = null;
        while (connModelBunch.hasNext()) {
            connModel = (IOhConnectionModel) connModelBunch.next();
            if (connModel instanceof IOhTermModel) {
                IOhTermModel termModel = (IOhTermModel) connModel;
                if (!termModel.supportOwTermPCMCoding(pcmCoding)) {
                    return false;
                }
            }
        } // while
        return true;
    } // supportPCMCoding

    public void changeCircuitPCMCoding(int newPCMCoding) {
        if (dbgOn()) {
            db.fine("Change the circuit PCM Coding from " + circuitPCMCoding + " to " + newPCMCoding);
        }

        if (!circuitPCMCodingInitiated) {
            throw new IllegalStateException("The circuit PCM coding has not been set yet.");
        }

        // update the circuit PCM coding
        circuitPCMCoding = newPCMCoding;

        // update the PCM coding of the connections
        Iterator connModelBunch = getConnections().iterator();

        IOhConnectionModel connModel = null;
        IOhTermModel termModel = null;
        while (connModelBunch.hasNext()) {
            connModel = (IOhConnectionModel) connModelBunch.next();
            // Only terminations carry a PCM coding; any connection that is not a cross-connect is
            // cast to a termination.
            if (connModel instanceof IOhXconModel) {
                continue;
            }

            termModel = (IOhTermModel) connModel;
            if (termModel.getOwTermPCMCoding() != newPCMCoding) {
                termModel.setOwTermPCMCoding(newPCMCoding);
            }

        } // while

    } // changeCircuitPCMCoding

    /**
     * Runs the completeness check of the superclass and leaves the in-progress
     * state set while destinations are added or deleted.
     *
     * @override
     */
    protected synchronized void completeCheck() {
        int oldState = getState(); // for tracing
        super.completeCheck();

        // the in-progress state of a destination change goes back to state 4
        if (getState() == 11) {
            setState(4);
        }
        if (dbgOn()) {
            db.fine("oldState=" + oldState + ", newState=" + getState());
        }
    }

    /**
     * Convert a nodeModel set in OhCircuitEnd set
     *
     * @return OhCircuitEnd set
     */
    private Set getOhCircuitEndsFromNodeModels(Set nodeModelSet) {
        if (nodeModelSet.isEmpty()) {
            // The same empty set is returned, not a copy.
            return nodeModelSet;
        }

        Set dstEndSet = new TreeSet();

        Iterator it = nodeModelSet.iterator();
        while (it.hasNext()) {

            INodeModel nodeModel = (INodeModel) it.next();
            if (nodeModel == null) {
                continue;
            }

            IOhCircuitEnd end = getOhCircuitEndFromNodeModel(nodeModel);

            dstEndSet.add(end);
        }

        if (dbgOn()) {
            db.fine("nodeModelSet=" + nodeModelSet + ", dstEndSet=" + dstEndSet);
        }

        return dstEndSet;
    }

    private IOhCircuitEnd getOhCircuitEndFromNodeModel(INodeModel nodeModel) {

        // the end on the node uses the same port as the circuit source
        return new OhCircuitEnd(nodeModel.getNodeId(), getSource().getPort());
    }

    /**
     * Convert a IOhTermModel in OhCircuitEnd
     *
     * @return A OhCircuitEND
     */
    private IOhCircuitEnd getOhCircuitEndFromTermModel(IOhTermModel ohTermModel) {
        return getOhCircuitEndFromNodeModel(ohTermModel.getNodeModel());
    }

    /**
     * Deletes the destinations of the circuit. It stops with a DeletionError
     * if a destination has more than two terminations. completeCheck() and
     * circuitChanged() are always invoked at the end of the method.
     *
     * @param nodeModelSet
     * @throws OhMaxConnections
     * @throws DeletionError
     * @throws ResourceInUse
     * @throws CircuitProvError
     * @throws Busy
     * @throws InvalidOhTerm
     * @throws InvalidOhXcon
     * @throws InvalidUdcRate
     * @throws ProvisionError
     */
    public void deleteDestinations(Set nodeModelSet) throws OhMaxConnections, DeletionError, ResourceInUse, CircuitProvError, Busy, InvalidOhTerm, InvalidOhXcon, InvalidUdcRate, ProvisionError {
        // update the state to reflect the change in progress. completeCheck() leaves this state again.
        setState(11);

        Set dstEndSet = getOhCircuitEndsFromNodeModels(nodeModelSet);

        try { // o finally garante que o circuito ficara' coerente
            // Each pass removes one destination and rebuilds the branch lists, since deleting a
            // path or merging two terms changes the terminations counted on other nodes.
            while (!dstEndSet.isEmpty()) {
                // o first e' a lista menor porque o TreeSet de getBranchesSet() e' ordenado pelo tamanho da lista.
                List branch2Delete = (List) getBranchesSet(dstEndSet).first();

                // so se pode remover um destino com uma ou duas terminacoes
                if (branch2Delete.size() > 2) {
                    throw new DeletionError("All remaining destinations have more than two children.");
                }

                // the ohEnd representing the destination end
                IOhCircuitEnd dstEnd = getOhCircuitEndFromTermModel((IOhTermModel) branch2Delete.get(0));

                // A list of size zero would fail at get(0) above, so every destination in the set
                // is expected to hold at least one termination on its node.
                if (branch2Delete.size() == 1) {
                    // delete the path to the first term
                    deletePath((IOhTermModel) branch2Delete.get(0));
                } else {
                    // turn both termination into an ohXcon (requires two terminations)
                    owTurnTerms2Xcon((IOhTermModel) branch2Delete.get(0), (IOhTermModel) branch2Delete.get(1));
                }

                // guarantee the destination removal from circuitModel
                deleteDestinationIntoCktInfoIfce(dstEnd);

                // Guarantee the destination side was removed
                dstEndSet.remove(dstEnd);

            } // while()
        } finally {
            completeCheck();
            circuitChanged();
        } // try

    }

    /**
     * Delete one of the paths that ends in a neElement destination.
     *
     * @param ohTerm the ohTerm where the path will be deleted.
     * @throws DeletionError if for any reason it is not possible to delete the
     * path.
     */
    private void deletePath(IOhTermModel ohTerm) throws DeletionError {
        if (dbgOn()) {
            db.fine("delete path for ohTerm = " + ohTerm);
        }
        List xcons2Remove = new ArrayList(); // armazenar as xcons a deletar

        xcons2Remove.add(ohTerm); // comecar com o ohTerm da folha

        // procurar o resto do caminho ate encontrar o primeiro neTerm
        IOhConnectionModel nextConn = ohTerm;
        List nodeList = new ArrayList();
        // Walks from the leaf toward the rest of the circuit until the first other termination or
        // the end of the path. That termination is also destroyed.
        while (true) {
            // buscar a proxima conexao do caminho
            nextConn = getNextConnection(nextConn, nodeList, false);
            if (nextConn == null) {
                break;
            }

            xcons2Remove.add(nextConn);

            // verificar se a conexao e' um neTerm, entao a busca do caminho termina aqui.
            if (nextConn instanceof IOhTermModel) {
                break;
            }

        }

        if (dbgOn()) {
            db.fine("The path to delete is " + xcons2Remove);
        }

        // deletar todas as conexoes detectadas.
        Iterator itXcons2Remove = xcons2Remove.iterator();
        while (itXcons2Remove.hasNext()) {
            IOhConnectionModel conn = (IOhConnectionModel) itXcons2Remove.next();
            if (dbgOn()) {
                db.fine("Delete connection " + conn);
            }

            destroyConnection(conn);
        } // while
    }

    /**
     * Turns two terminations into an orderwire cross-connection on the node of
     * the first termination. Nothing is done if one of them is null.
     *
     * @param term1
     * @param term2
     * @throws OhMaxConnections
     * @throws DeletionError
     * @throws ResourceInUse
     * @throws CircuitProvError
     * @throws Busy
     * @throws InvalidOhTerm
     * @throws InvalidOhXcon
     * @throws InvalidUdcRate
     * @throws ProvisionError
     */
    private void owTurnTerms2Xcon(IOhTermModel term1, IOhTermModel term2) throws OhMaxConnections, DeletionError, ResourceInUse, CircuitProvError, Busy, InvalidOhTerm, InvalidOhXcon, InvalidUdcRate, ProvisionError {
        // verify if the two termination points are not null
        if (term1 == null || term2 == null) {
            return;
        }

        int nodeId1 = term1.getNodeModel().getNodeId();
        int port1 = term1.getOpticalPortIndex();
        int port2 = term2.getOpticalPortIndex();
        int circuitType = term1.getCircuitType();

        // destroy both termination points
        destroyConnection(term1);
        destroyConnection(term2);

        // make the cross-connect connection
        createConnection(new OhCircuitEnd(nodeId1, port1), new OhCircuitEnd(nodeId1, port2), circuitType, false, false);
    }

    /**
     * Builds, for each destination, the list of its terminations and returns
     * them in a TreeSet ordered by list size and then by node id, so the
     * smallest list comes first.
     *
     * @param dstEndSet the destinations.
     * @return the lists of terminations of the destinations.
     */
    private TreeSet getBranchesSet(Set dstEndSet) {
        TreeSet r = new TreeSet(new Comparator() {
            public int compare(Object o1, Object o2) {
                List l1 = (List) o1, l2 = (List) o2;
                // if not same size
                if (l1.size() != l2.size()) {
                    // Subtracting sizes and node ids cannot overflow for list sizes and ordinary
                    // ids. Equal size and node id count as duplicates, so only one list per node
                    // is kept.
                    return l1.size() - l2.size();
                } else { // same size
                    // get(0) throws for a destination node with no terminations, once another list
                    // of size zero is in the set.
                    IOhConnectionModel conn1 = (IOhConnectionModel) l1.get(0);
                    IOhConnectionModel conn2 = (IOhConnectionModel) l2.get(0);
                    return conn1.getNodeModel().getNodeId() - conn2.getNodeModel().getNodeId();
                }
            }
        });

        Iterator itDim = dstEndSet.iterator();
        while (itDim.hasNext()) {
            List dimConns = new LinkedList();
            IOhCircuitEnd dimEnd = (IOhCircuitEnd) itDim.next();
            Set connSet = (Set) connModelMap.get(new Integer(dimEnd.getNodeId()));

            // examinar todas as conexoes de cada drop
            synchronized (connSet) {
                Iterator itConnSet = connSet.iterator();
                while (itConnSet.hasNext()) {
                    IOhConnectionModel conn = (IOhConnectionModel) itConnSet.next();
                    if (!(conn instanceof IOhTermModel)) {
                        continue;
                    }
                    dimConns.add(conn);
                }
            }
            r.add(dimConns);
        }
        return r;
    }

    /**
     * The orderwire circuit is also considered complete in state 10.
     *
     * @return true if this orderwire was declared complete.
     */
    public boolean isComplete() {
        return super.isComplete() || getState() == 10;
    }

    /**
     * Changes the state and, when the completeness of the circuit changes,
     * adds the circuit to or removes it from the loop prevention.
     */
    protected void setState(int state) {

        // Completeness is compared before and after, so the loop prevention is only updated when
        // completeness really changes.
        boolean oldIsComplete = isComplete();

        super.setState(state);

        boolean newIsComplete = isComplete();
        if (oldIsComplete == newIsComplete) { // pode haver mudancas de estado sem mudar a completude do circuito
            return;
        }

        if (newIsComplete) { // passou a ser completo
            manager.getOwLoopPrevention(getCircuitType()).addCircuit(this);
        } else { // deixou de ser completo
            // With a circuit type of -1 it is unknown which loop prevention held the circuit, so
            // it is removed from both of types 2 and 3.
            if (getCircuitType() != -1) {
                manager.getOwLoopPrevention(getCircuitType()).removeCircuit(this);
            } else // sem tipo de circuito: remover das duas prevencoes de loop
            {
                manager.getOwLoopPrevention(2).removeCircuit(this);
                manager.getOwLoopPrevention(3).removeCircuit(this);
            }
        }

    }

    public int getCircuitPCMCoding() {
        // Reading the coding before it is set fails, so a default value is never returned.
        if (!circuitPCMCodingInitiated) {
            throw new IllegalStateException("The circuit PCM coding was not initiated.");
        }
        return circuitPCMCoding;
    }

    public void update(Observable o, Object arg) {

        // arg must be an Integer when o is a termination, or the cast throws.
        if (o instanceof IOhTermModel && ((Integer) arg).equals(ModelUpdateType.CHANGED)) {
            IOhTermModel termModel = (IOhTermModel) o;
            // A changed termination coding is copied to the circuit without checking whether the
            // other terminations support it.
            if (circuitPCMCoding != termModel.getOwTermPCMCoding()) {
                circuitPCMCoding = termModel.getOwTermPCMCoding();
                if (dbgOn()) {
                    db.fine("update - circuit PCM coding is set to " + PCMCoding.getPCMCodingObj(circuitPCMCoding).getName());
                }
            }
        }
        super.update(o, arg); // the other treatments are made by super

    }

    public boolean haveTerminationsInCircuit() {
        // Verifies the circuit's source
        if (getSource() != null) {
            // A non-optical port at either end means that end is a termination; only the first
            // destination is checked.
            if (!getSource().isPortOptical()) {
                return true;
            }
        }

        // Verifies the circuit's first destination
        if (getFirstDestination() != null) {
            if (!getFirstDestination().isPortOptical()) {
                return true;
            }
        }

        return false;
    }  // haveTerminationsInCircuit

} // OwCircuit
