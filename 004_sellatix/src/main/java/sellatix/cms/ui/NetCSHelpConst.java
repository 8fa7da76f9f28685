/*
 * Declares a flat set of CSHelpID constants, one for each named dialog, pane or wizard page, so
 * that callers get a typed static field for each help topic instead of a bare string. Every
 * constant is built once, during class initialization, from a string that is spelled exactly like
 * its field name. Two of them also pass a second integer argument. Most fields carry the DocHelp
 * annotation. Some use it bare, and others fill in attributes that record where the pane appears,
 * which platforms it covers and the conditions under which it is shown. The class has no methods
 * or mutable state, and anything more it offers comes from CSHelpConstCom.
 */
package sellatix.cms.ui;

import sellatix.util.annotations.DocHelp;

/**
 * Members inherited from CSHelpConstCom stay reachable through this subclass. Each field added
 * here is public static final and is created in declaration order when the class first
 * initializes, so adding a field never changes the existing ones.
 */
public class NetCSHelpConst extends CSHelpConstCom {

	/**
	 * The constructor string matches the field name letter for letter, and every constant in the
	 * class follows that pairing. When you add or rename a constant, change both spellings
	 * together so the field and its identifier stay identical.
	 */
	@DocHelp public static final CSHelpID Introduction = new CSHelpID("Introduction");
	@DocHelp public static final CSHelpID NetworkMap = new CSHelpID("NetworkMap");
	@DocHelp public static final CSHelpID SpanCircuitsPane = new CSHelpID("SpanCircuitsPane");
	
	/**
	 * A bare DocHelp like these sets no attribute explicitly, so every attribute takes its
	 * annotation default. The richer entries further down supply release, location and conditions
	 * text instead.
	 */
	@DocHelp public static final CSHelpID AutoLayoutDialog = new CSHelpID("AutoLayoutDialog");
	@DocHelp public static final CSHelpID AlarmPane = new CSHelpID("AlarmPane");
	@DocHelp public static final CSHelpID ConditionsPane = new CSHelpID("ConditionsPane");
	@DocHelp public static final CSHelpID HistoryPane = new CSHelpID("HistoryPane");

	/**
	 * The circuit creation wizard gets its own topic here. Several Ccd-prefixed constants below
	 * are placed inside that wizard by their location attributes, each as a separate page with its
	 * own identifier.
	 */
	@DocHelp public static final CSHelpID CircuitCreationWizard = new CSHelpID("CircuitCreationWizard");
	
	/** Net edit panes */
	@DocHelp public static final CSHelpID CircuitsPane = new CSHelpID("CircuitsPane");
	/**
	 * This run, from the attribute panes down to CircuitFilterAdvancedPane, sits under the net
	 * edit panes heading above. Its members differ only in their identifier strings and all carry
	 * a bare annotation.
	 */
	@DocHelp public static final CSHelpID CcdHoAttrsPane = new CSHelpID("CcdHoAttrsPane");
	@DocHelp public static final CSHelpID CcdLoAttrsPane = new CSHelpID("CcdLoAttrsPane");
   @DocHelp public static final CSHelpID CcdVttAttrsPane = new CSHelpID("CcdVttAttrsPane");
	@DocHelp public static final CSHelpID CcdHoVcatAttrsPane = new CSHelpID("CcdHoVcatAttrsPane");
	@DocHelp public static final CSHelpID CcdLoVcatAttrsPane = new CSHelpID("CcdLoVcatAttrsPane");
   @DocHelp public static final CSHelpID CcdLapAttrsPane = new CSHelpID("CcdLapAttrsPane");
	@DocHelp public static final CSHelpID CcdOCHNCAttrsPane = new CSHelpID("CcdOCHNCAttrsPane");
	@DocHelp public static final CSHelpID CcdSrcEndpointsPane = new CSHelpID("CcdSrcEndpointsPane");
	@DocHelp public static final CSHelpID CcdDstEndpointsPane = new CSHelpID("CcdDstEndpointsPane");
	@DocHelp public static final CSHelpID CcdRoutePane = new CSHelpID("CcdRoutePane");
	/**
	 * Unlike its neighbours, this constant passes a second argument, 1, to the CSHelpID
	 * constructor. RollConversionCktPane is the only other constant that does so, so a new entry
	 * copied from either line would carry the extra argument too.
	 */
	@DocHelp public static final CSHelpID CcdConversionCktPane = new CSHelpID("CcdConversionCktPane",1);
	/**
	 * The conditions text says this page is displayed twice for a protected circuit, once for each
	 * path, so a single help identifier serves both displays. The value is joined from two string
	 * literals, which the compiler folds into one constant as annotation values require.
	 */
	@DocHelp(release="Conqueror, R8.0",
			feature="Sassicaia",
			contact="rmorgan",
			platforms="all ",
			location="Circuit Creation Wizard, OCH Circuit Routing Preferences page",
			edcs = "ERD: EDCS-464492, SDS:  EDCS-482417",
			conditions="The operator is creating one OCHNC, OCH-Trail or OCHCC circuit, and has selected valid source and "
			+"destination ports (and OCH Circuit Attributes, for the last two circuit types). The page is displayed twice in case of Protected OCHCC circuits, one for each circuit path.")
	public static final CSHelpID CcdOchRoutePane = new CSHelpID("CcdOchRoutePane");
		
	/**
	 * The conditions attribute says this page is skipped for ports on certain line cards. In that
	 * flow the help topic is never reached, yet the constant itself still exists and is
	 * initialized like any other.
	 */
	@DocHelp(release="Conqueror, R8.0",
			feature="CSCsd91123",
			contact="aporter, rmorgan, tkelly  ",
			platforms="all ",
			location="Circuit Creation Wizard, OCH Circuit Attributes Preferences page",
			edcs = "CSCsd91123",
			conditions="The operator is creating either one OCH-Trail or one OCHCC circuit, and has selected valid source and destination ports." +
				" The page is skipped if the ports belongs to ITU-T line cards.")
	public static final CSHelpID CcdOchAttrsPane = new CSHelpID("CcdOchAttrsPane");
	/**
	 * The VCAT route pane and the route constraint pane keep topics separate from CcdRoutePane,
	 * even though all three concern routing.
	 */
	@DocHelp public static final CSHelpID CcdVcatRoutePane = new CSHelpID("CcdVcatRoutePane");
	@DocHelp public static final CSHelpID CcdRouteConstraintPane = new CSHelpID("CcdRouteConstraintPane");
	@DocHelp public static final CSHelpID CcdLoPane = new CSHelpID("CcdLoPane");
	@DocHelp public static final CSHelpID CcdVlanPane = new CSHelpID("CcdVlanPane");
	/**
	 * Review-edit comes in a plain form and a VCAT form. Each has its own identifier, so help can
	 * differ between the two.
	 */
	@DocHelp public static final CSHelpID CcdReviewEditPane = new CSHelpID("CcdReviewEditPane");
	@DocHelp public static final CSHelpID CcdVcatReviewEditPane = new CSHelpID("CcdVcatReviewEditPane");
	@DocHelp public static final CSHelpID CircuitsDisabledPane = new CSHelpID("CircuitsDisabledPane");
	/**
	 * A single dialog constant sits between the circuit panes and the filter panes. It is
	 * annotated bare like the others around it.
	 */
	@DocHelp public static final CSHelpID BlsrDriDialog = new CSHelpID("BlsrDriDialog");
	/**
	 * The circuit filter has separate general and advanced identifiers rather than one shared
	 * topic for the whole filter.
	 */
	@DocHelp public static final CSHelpID CircuitFilterGeneralPane = new CSHelpID("CircuitFilterGeneralPane");
	@DocHelp public static final CSHelpID CircuitFilterAdvancedPane = new CSHelpID("CircuitFilterAdvancedPane");
	
	/**
	 * The Ced-prefixed family runs through CedMergePane. OchDiagPane below names the Edit Circuit
	 * Dialog in its location attribute, which ties it to the same group.
	 */
	@DocHelp public static final CSHelpID CedGeneralPane = new CSHelpID("CedGeneralPane");
	@DocHelp public static final CSHelpID CedMonitorPane = new CSHelpID("CedMonitorPane");
	@DocHelp public static final CSHelpID CedNodePane = new CSHelpID("CedNodePane");
	@DocHelp public static final CSHelpID CedUpsrPane = new CSHelpID("CedUpsrPane");
   /**
    * This line and the next are indented with spaces rather than tabs. That has no effect on the
    * constants themselves.
    */
   @DocHelp public static final CSHelpID CedUpsrPmPane = new CSHelpID("CedUpsrPmPane");
   @DocHelp public static final CSHelpID CedVlanPane = new CSHelpID("CedVlanPane");
	@DocHelp public static final CSHelpID CedDropPane = new CSHelpID("CedDropPane");
	@DocHelp public static final CSHelpID CedCircuitStatePane = new CSHelpID("CedCircuitStatePane");
	/**
	 * The VCAT members and merge panes close the Ced family. TunnelCircuitsPane follows with its
	 * own topic.
	 */
	@DocHelp public static final CSHelpID CedVcatMembersPane = new CSHelpID("CedVcatMembersPane");
	@DocHelp public static final CSHelpID CedMergePane = new CSHelpID("CedMergePane");
	@DocHelp public static final CSHelpID TunnelCircuitsPane = new CSHelpID("TunnelCircuitsPane");
	/**
	 * The conditions text states that the diagnostic runs over all circuit nodes, or only the
	 * available ones when the circuit is in a partial state. The one identifier covers both cases,
	 * since this class holds only the text and none of that behaviour.
	 */
	@DocHelp(release="Conqueror, R8.0",
			feature="CSCse19705",
			contact="rmorgan, tkelly ",
			platforms="all ",
			location="Edit Circuit Dialog, Diagnostic and Fix tab",
			edcs = "CSCse19705",
			conditions="None. The diagnostic tool operates over all the circuit nodes to gather OCH diagnostic information: " +
				"if the circuit is in partial state, only the available nodes are used.")
	public static final CSHelpID OchDiagPane = new CSHelpID("OchDiagPane");
	
	/**
	 * The drop creation pane is a separate topic from CedDropPane, even though both names mention
	 * drops.
	 */
	@DocHelp public static final CSHelpID DropCreationPane = new CSHelpID("DropCreationPane");
	
   /**
    * These three Oh-prefixed Ced panes are distinct from OhCircuitsPane and the OhCcd panes
    * declared further down, and each keeps its own identifier.
    */
   @DocHelp public static final CSHelpID OhCedGeneralPane = new CSHelpID("OhCedGeneralPane");
   @DocHelp public static final CSHelpID OhCedOwPane = new CSHelpID("OhCedOwPane");
   @DocHelp public static final CSHelpID OhCedIpTunnelPane = new CSHelpID("OhCedIpTunnelPane");
   
	/**
	 * The Roll-prefixed constants follow the same naming as the Ccd pages: attrs, endpoints,
	 * route, route constraint, review-edit, lo and conversion. That includes the extra constructor
	 * argument on the conversion pane.
	 */
	@DocHelp public static final CSHelpID RollsPane = new CSHelpID("RollsPane");
	@DocHelp public static final CSHelpID RollAttrsPane = new CSHelpID("RollAttrsPane");
	/**
	 * The two roll point panes are numbered 1 and 2 in both the field name and the string. Each
	 * therefore gets a separate topic rather than one shared by both steps.
	 */
	@DocHelp public static final CSHelpID RollPointPane1 = new CSHelpID("RollPointPane1");
	@DocHelp public static final CSHelpID RollPointPane2 = new CSHelpID("RollPointPane2");
	@DocHelp public static final CSHelpID RollEndpointsPane = new CSHelpID("RollEndpointsPane");
	@DocHelp public static final CSHelpID RollRoutePane = new CSHelpID("RollRoutePane");
	@DocHelp public static final CSHelpID RollRouteConstraintPane = new CSHelpID("RollRouteConstraintPane");
	@DocHelp public static final CSHelpID RollReviewEditPane = new CSHelpID("RollReviewEditPane");
	@DocHelp public static final CSHelpID RollLoPane = new CSHelpID("RollLoPane");
	/**
	 * Like CcdConversionCktPane, this constant passes 1 as the second constructor argument. These
	 * are the only two constants in the class that take the extra argument.
	 */
	@DocHelp public static final CSHelpID RollConversionCktPane = new CSHelpID("RollConversionCktPane",1);

	/**
	 * From here to DiagMaintPane comes a mixed run of security, alarm, profile, ring,
	 * overhead-circuit, server trail and maintenance panes. Each has a bare annotation.
	 */
	@DocHelp public static final CSHelpID SecurityUsersPane = new CSHelpID("SecurityUsersPane");
	@DocHelp public static final CSHelpID UserChangeDialog = new CSHelpID("UserChangeDialog");
	@DocHelp public static final CSHelpID SecurityActivePane = new CSHelpID("SecurityActivePane");
	@DocHelp public static final CSHelpID SecurityPolicyPane = new CSHelpID("SecurityPolicyPane");
	@DocHelp public static final CSHelpID SecurityPolicyEditDialog = new CSHelpID("SecurityPolicyEditDialog");
	@DocHelp public static final CSHelpID ProvAlarmsPane = new CSHelpID("ProvAlarmsPane");
	@DocHelp public static final CSHelpID ProfileLoadDialog = new CSHelpID("ProfileLoadDialog");
	@DocHelp public static final CSHelpID ProfileStoreDialog = new CSHelpID("ProfileStoreDialog");
	/**
	 * The ring, creation and protect-port entries here are separate topics that sit together in
	 * declaration order.
	 */
	@DocHelp public static final CSHelpID BlsrRingsPane = new CSHelpID("BlsrRingsPane");
	@DocHelp public static final CSHelpID RcdAttrsPane = new CSHelpID("RcdAttrsPane");
	@DocHelp public static final CSHelpID RcdCreationPane = new CSHelpID("RcdCreationPane");
	@DocHelp public static final CSHelpID RcdProtectPortPane = new CSHelpID("RcdProtectPortPane");
	@DocHelp public static final CSHelpID RudSpanReversionPane = new CSHelpID("RudSpanReversionPane");
	@DocHelp public static final CSHelpID RedRingProvPane = new CSHelpID("RedRingProvPane");
   /**
    * The overhead circuit panes resume here, and the endpoints topic is split into source and
    * destination just as it is for CcdSrcEndpointsPane and CcdDstEndpointsPane.
    */
   @DocHelp public static final CSHelpID OhCircuitsPane = new CSHelpID("OhCircuitsPane");
   @DocHelp public static final CSHelpID OhCcdAttrsPane = new CSHelpID("OhCcdAttrsPane");
   @DocHelp public static final CSHelpID OhCcdSrcEndpointsPane = new CSHelpID("OhCcdSrcEndpointsPane");
   @DocHelp public static final CSHelpID OhCcdDstEndpointsPane = new CSHelpID("OhCcdDstEndpointsPane");
   @DocHelp public static final CSHelpID VirtualLinkPane = new CSHelpID("VirtualLinkPane");
   @DocHelp public static final CSHelpID ServerTrailPane = new CSHelpID("ServerTrailPane");
   @DocHelp public static final CSHelpID StAttrPane = new CSHelpID("StAttrPane");
   @DocHelp public static final CSHelpID StEndpointPane = new CSHelpID("StEndpointPane");
	@DocHelp public static final CSHelpID SoftMaintPane = new CSHelpID("SoftMaintPane");
	@DocHelp public static final CSHelpID DiagMaintPane = new CSHelpID("DiagMaintPane");
	
	/**
	 * Each preferences tab gets its own identifier. PrefsSocksPropertyPane, declared much later,
	 * follows the same Prefs…PropertyPane naming.
	 */
	@DocHelp public static final CSHelpID PrefsGeneralPropertyPane = new CSHelpID("PrefsGeneralPropertyPane");
	@DocHelp public static final CSHelpID PrefsNodesPropertyPane = new CSHelpID("PrefsNodesPropertyPane");
	@DocHelp public static final CSHelpID PrefsMapPropertyPane = new CSHelpID("PrefsMapPropertyPane");
	@DocHelp public static final CSHelpID PrefsFirewallPropertyPane = new CSHelpID("PrefsFirewallPropertyPane");
	@DocHelp public static final CSHelpID PrefsCircuitPropertyPane = new CSHelpID("PrefsCircuitPropertyPane");	
	@DocHelp public static final CSHelpID PrefsJrePropertyPane = new CSHelpID("PrefsJrePropertyPane");
	@DocHelp public static final CSHelpID PrefsRouterPropertyPane = new CSHelpID("PrefsRouterPropertyPane");
	@DocHelp public static final CSHelpID VlanStpPane = new CSHelpID("VlanStpPane");

	/**
	 * The conditions text is joined from several literals and describes how each link is coloured
	 * by VLAN configuration on its two ports. Both ports configured gives green, one port gives
	 * orange, and neither gives gray. The colouring lives elsewhere, since this field only stores
	 * the description.
	 */
	@DocHelp(release="Conqueror, R8.0",
			feature="Vlan Circuits Dialog",
			contact="Alex Porter (aporter), Chris Dalton (cdalton)",
			platforms="15454, 15454SDH",
			location="Network View > Provisioning tab > VLAN DB Profile tab pane, push the button 'Circuits...' ",
			edcs = "EDCS-461283, EDCS-480245",
			conditions="The dialog shows all OCH trail circuits found in the Network view, between GE-XP and 10GE_XP cards.  "
						  + "It is possible to understand from this dialog which VLAN are configured on each port of the OCH trails.  "
						  + "So if a Vlan is correctly configured on both ports of a circuit, the link (Och trail) will be colored in green; "
						  + "if a Vlan is configured on one of the two ports of a circuit, the link will be colored in orange, "
						  + "and if a Vlan is not configured on both ports the link will be colored in gray.")
	public static final CSHelpID VlanCircuitDialog = new CSHelpID("VlanCircuitDialog");
	
	/**
	 * An empty conditions string is given explicitly here. Other entries omit the attribute
	 * altogether and fall back to its default.
	 */
	@DocHelp(release="Conqueror, R8.0",
			feature="VlanDb Profile",
			contact= "Alex Porter (aporter)",
			platforms="15454, 15454SDH",
			location="Network View > Provisioning tab > VLAN DB Profile tab pane",
			edcs = "EDCS-461283, EDCS-480245",
			conditions="")
	public static final CSHelpID ProfileVlanDbPane = new CSHelpID("ProfileVlanDbPane");	
	
	/**
	 * These two constants close the provisioning group with bare annotations.
	 */
	@DocHelp public static final CSHelpID DetailedLogCollector = new CSHelpID("DetailedLogCollector");	
	@DocHelp public static final CSHelpID AicMaintVWPane = new CSHelpID("AicMaintVWPane");
	
	/**
	 * These are four panes that share the UpsrToBlsr prefix. Each is its own topic, so help text
	 * can be set for each page separately.
	 */
	@DocHelp public static final CSHelpID UpsrToBlsrAttrsPane = new CSHelpID("UpsrToBlsrAttrsPane");
	@DocHelp public static final CSHelpID UpsrToBlsrCreationPane = new CSHelpID("UpsrToBlsrCreationPane");
	@DocHelp public static final CSHelpID UpsrToBlsrForceTrafficPane = new CSHelpID("UpsrToBlsrForceTrafficPane");
	@DocHelp public static final CSHelpID UpsrToBlsrConversionPane = new CSHelpID("UpsrToBlsrConversionPane");

	/**
	 * These are two further standalone topics, each with a bare annotation.
	 */
	@DocHelp public static final CSHelpID SotTunnelPane = new CSHelpID("SotTunnelPane");
	@DocHelp public static final CSHelpID UpgradeOchncNodePane = new CSHelpID("UpgradeOchncNodePane");	
	
	/**
	 * This entry, the next two, and PPCcdDestinationPane much further down describe one wizard
	 * through their conditions attributes. This page comes first, the source page second or third,
	 * the destination page third and the IDs page last.
	 */
	@DocHelp(release="Conqueror, R8.0",
			feature="PPC UI Panes",
			contact="rmorgan",
			platforms="all",
			location="Network View > Provisioning tab > PPC sub-tab > Create button; element view > Provisioning tab > Comms sub-tab > PPC sub-tab > Create button",
			edcs = "ERD: EDCS-471593, SDS: EDCS-488346",
			conditions="none. Note: This is the first page of the PPC creation UI wizard.")
	public static final CSHelpID PPCCdAttrsPane =  new CSHelpID("PPCCdAttrsPane");
	/**
	 * The conditions attribute allows this to be either the second or the third page. The wizard
	 * order can therefore vary while the identifier stays the same.
	 */
	@DocHelp(release="Conqueror, R8.0",
			feature="PPC UI Panes",
			contact="rmorgan",
			platforms="all",
			location="Network View > Provisioning tab > PPC sub-tab > Create button; element view > Provisioning tab > Comms sub-tab > PPC sub-tab > Create button",
			edcs = "ERD: EDCS-471593, SDS: EDCS-488346",
			conditions="The operator have selected all fields in previous pages of the PPC UI wizard.  Note: This can be either the second or third page of the PPC creation UI wizard. " )
	public static final CSHelpID PPCcdSourcePane = new CSHelpID("PPCcdSourcePane");
	/**
	 * The conditions attribute marks this as the last page of the creation wizard. Every earlier
	 * page must be filled in before it is reached.
	 */
	@DocHelp(release="Conqueror, R8.0",
			feature="PPC UI Panes",
			contact="rmorgan",
			platforms="all",
			location="Network View > Provisioning tab > PPC sub-tab > Create button; element view > Provisioning tab > Comms sub-tab > PPC sub-tab > Create button",
			edcs = "ERD: EDCS-471593, SDS: EDCS-488346",
			conditions="The operator have selected all fields in previous pages of the PPC UI wizard.  Note: This is the last page of the PPC creation UI wizard.")
	public static final CSHelpID PPCcdIDsPane = new CSHelpID("PPCcdIDsPane");	
	
	/**
	 * This repair wizard has three pages in the order intro, discovery and terms, as the
	 * conditions attributes on this and the next two constants record. The server trail repair
	 * entries further down repeat the same layout.
	 */
	@DocHelp(release="CUNTACTOR",
			feature="PPC Repair/CSCsg85023",
			contact="rmorgan",
			platforms="all",
			location="Tools>Links>Repair PPCs ...",
			edcs = "CSCsg85023",
			conditions="none. Note: This is the first page of the PPC repair UI wizard.")
	public static final CSHelpID PPCRepIntroPane =  new CSHelpID("PPCRepIntroPane");
	/**
	 * The conditions attribute places this as the second page of the repair wizard, between the
	 * intro and the terms pages.
	 */
	@DocHelp(release="CUNTACTOR",
			feature="PPC Repair/CSCsg85023",
			contact="rmorgan",
			platforms="all",
			location="Tools>Links>Repair PPCs ...",
			edcs = "CSCsg85023",
			conditions="none. Note: This is the second page of the PPC repair UI wizard.")
	public static final CSHelpID PPCRepDiscoveryPane =  new CSHelpID("PPCRepDiscoveryPane");	
	/**
	 * The conditions attribute marks this as the third and last page of the repair wizard.
	 */
	@DocHelp(release="CUNTACTOR",
			feature="PPC Repair/CSCsg85023",
			contact="rmorgan",
			platforms="all",
			location="Tools>Links>Repair PPCs ...",
			edcs = "CSCsg85023",
			conditions="none. Note: This is the third and last page of the PPC repair UI wizard.")
	public static final CSHelpID PPCRepTermsPane =  new CSHelpID("PPCRepTermsPane");

	/**
	 * The conditions attribute describes how to reach the dialog. The user sets focus in the
	 * circuits pane to a circuit whose source and destination meet the stated card requirement.
	 */
	@DocHelp(release="Conqueror, R8.0",
			feature="RPR Topo Display",
			contact="Jamie Reed (jreed)",
			platforms="15454. 15454SDH",
			location="Tools > Circuits > Show RPR Circuit Ring",
			edcs = "EDCS-480507",
			conditions="Go to circuits pane, set focus to a circuit whose src and destination are all on ML cards")
	public static final CSHelpID RprTopoDialog =  new CSHelpID("RprTopoDialog");

	/**
	 * The conditions attribute mentions a tree popup that opens the selected node side's pane.
	 * That behaviour lives outside this class, which only carries the description for this one
	 * identifier.
	 */
	@DocHelp(release="Conqueror, R8.0",
			feature="APC Pane",
			contact="Alex Porter (aporter), Chris Dalton (cdalton)",
			platforms="15454, 15454SDH",
			location="Network View > Maintenance tab > APC tab ",
			edcs = "EDCS-482417",
			conditions="Requires circuit between two or more nodes to have some meaningful values.  On the tree it is possible to show a popup if the user "
							+ "selects a tree leaf, through this popup the user can show the pane of the selected node side.")
	public static final CSHelpID ApcDomainPane =  new CSHelpID("ApcDomainPane");
	
	/**
	 * AndPortPane and AndNodePane below refer back to this entry in their feature text rather than
	 * repeating every attribute. Read this entry to see what applies to all three.
	 */
	@DocHelp(release="Conqueror, R8.0",
			feature="Upgrade Protection Panes",
			contact="Jamie Reed (jreed)",
			platforms="all",
			location="Network View > select link > menu Upgrade Protection > Terminal to Linear",
			edcs = "EDCS-263621, EDCS-325917",
			conditions="requires 1+1 protection between 2 nodes and 1 node to insert between them")
	public static final CSHelpID AndStepPane =  new CSHelpID("AndStepPane");
	/**
	 * Only release and feature are set here. Every other attribute takes its annotation default.
	 */
	@DocHelp(release="Conqueror, R8.0", feature="Upgrade Protection Panes, see info for AndStepPane")
	public static final CSHelpID AndPortPane =  new CSHelpID("AndPortPane");
	/**
	 * This entry sets the same two attributes as AndPortPane and points back to AndStepPane in the
	 * same way.
	 */
	@DocHelp(release="Conqueror, R8.0", feature="Upgrade Protection Panes, see info for AndStepPane")
	public static final CSHelpID AndNodePane =  new CSHelpID("AndNodePane");
	
	/**
	 * No edcs or conditions attribute is set here, so both keep their annotation defaults.
	 */
	@DocHelp(release="Conqueror, R8.0",
			feature="SOCKS Designated GNEs Enhancement",
			contact="pwalsh",
			platforms="all",
			location="Preferences Dialog > SOCKS (new tab)")
	public static final CSHelpID PrefsSocksPropertyPane = new CSHelpID("PrefsSocksPropertyPane");
	
	/**
	 * This entry and the two Ccd SVLAN constants after it share one feature attribute. The pair of
	 * Ccd constants also share an identical location string, while their identifiers differ.
	 */
	@DocHelp(release="Badger, R9.0",
			feature="GZ SVLAN Circuit Provisioning",
			contact="lgrant",
			platforms="15454, 15454SDH",
			location="From each scope, Circuits->SVLAN",
			edcs = "ERD: EDCS-464492, SDS:  EDCS-482417",
			conditions="Open SVLAN Circuit Pane")
	public static final CSHelpID SvlanCircuitsPane = new CSHelpID("SvlanCircuitsPane");

	@DocHelp(release="Badger, R9.0",
			feature="GZ SVLAN Circuit Provisioning",
			contact="lgrant",
			platforms="15454, 15454SDH",
			location="Circuit Creation Wizard, Route Pane for SVLAN Circuit",
			edcs = "ERD: EDCS-464492, SDS:  EDCS-482417",
			conditions="The operator is creating a SVLAN circuit")
	public static final CSHelpID CcdSvlanAttrsPane = new CSHelpID("CcdSvlanAttrsPane");
	@DocHelp(release="Badger, R9.0",
			feature="GZ SVLAN Circuit Provisioning",
			contact="lgrant",
			platforms="15454, 15454SDH",
			location="Circuit Creation Wizard, Route Pane for SVLAN Circuit",
			edcs = "ERD: EDCS-464492, SDS:  EDCS-482417",
			conditions="The operator is creating a SVLAN circuit")
	public static final CSHelpID CcdSvlanRoutePane = new CSHelpID("CcdSvlanRoutePane");

   /**
    * Only release, feature, contact, platforms and location are set here. The field name has no
    * Pane or Dlg suffix, but the identifier string still matches it exactly.
    */
   @DocHelp(release="Cunctator, R8.50",
         feature="OpenVCAT",
         contact="mhayes",
         platforms="15454, 15454SDH, 15310",
         location="Circuit Creation Dialog > Destination pane ")
   public static final CSHelpID CcdOvcatEndpoints = new CSHelpID("CcdOvcatEndpoints");

   /**
    * The SVLAN profile subtab gets a topic separate from the SVLAN circuits pane declared above.
    */
   @DocHelp(release="Badger, R9.0",
         feature="Thurweiser/SVlan Profile Mgmt",
         contact="kbrooks",
         platforms="15454, 15454SDH",
         location="Net View > Provisioning > SVLAN > Profile subtab")
   public static final CSHelpID SVlanProfilePane = new CSHelpID("SVlanProfilePane");
   
   /**
    * Four SNMPv3 forwarder dialogs follow this proxy pane. They are split into proxy or trap
    * forwarders, each with automatic or manual configuration, and every one has its own
    * identifier.
    */
   @DocHelp(release="Badger, R9.0",
           feature="SNMPv3 Proxy Provisioning",
           contact="dfoster",
           platforms="all",
           location="Net View > Provisioning > SNMPv3",
           edcs = "SDS:  EDCS-595825")
   public static final CSHelpID Snmpv3ProxyPane = new CSHelpID("Snmpv3ProxyPane");

   @DocHelp(release="Badger, R9.0",
           feature="SNMPv3 Proxy Provisioning",
           contact="dfoster",
           platforms="all",
           location="Net View > Provisioning > SNMPv3 > SNMPv3 Proxy Forwarder Auto Config",
           edcs = "SDS:  EDCS-595825")
   public static final CSHelpID Snmpv3ProxyFwdAutoConfigDlg = new CSHelpID("Snmpv3ProxyFwdAutoConfigDlg");

   @DocHelp(release="Badger, R9.0",
           feature="SNMPv3 Proxy Provisioning",
           contact="dfoster",
           platforms="all",
           location="Net View > Provisioning > SNMPv3 > SNMPv3 Proxy Forwarder Manual Config",
           edcs = "SDS:  EDCS-595825")
   public static final CSHelpID Snmpv3ProxyFwdManualConfigDlg = new CSHelpID("Snmpv3ProxyFwdManualConfigDlg");

   @DocHelp(release="Badger, R9.0",
           feature="SNMPv3 Proxy Provisioning",
           contact="dfoster",
           platforms="all",
           location="Net View > Provisioning > SNMPv3 > SNMPv3 Trap Forwarder Auto Config",
           edcs = "SDS:  EDCS-595825")
   public static final CSHelpID Snmpv3TrapFwdAutoConfigDlg = new CSHelpID("Snmpv3TrapFwdAutoConfigDlg");

   @DocHelp(release="Badger, R9.0",
           feature="SNMPv3 Proxy Provisioning",
           contact="dfoster",
           platforms="all",
           location="Net View > Provisioning > SNMPv3 > SNMPv3 Trap Forwarder Manual Config",
           edcs = "SDS:  EDCS-595825")
   public static final CSHelpID Snmpv3TrapFwdManualConfigDlg = new CSHelpID("Snmpv3TrapFwdManualConfigDlg");
   
   /**
    * The four Raman installation constants differ only in their identifiers and the page named in
    * their location attributes. Those pages are configuration, calibration, accept and route
    * configuration.
    */
   @DocHelp(release = "Badger, R9.0", 
   			 feature = "Raman Day0 Installation Wizard", 
   			 contact = "nprice", 
   			 platforms = "15454 DWDM", 
   			 location = "Net View->Right click on link icon->Installation Day0->Configuration Page", 
   			 edcs = "SDS:  EDCS-597252")
   public static final CSHelpID RamanDay0InstallationConfigDlg = new CSHelpID("RamanDay0InstallationConfigDlg");
   
   @DocHelp(release = "Badger, R9.0", 
			feature = "Raman Day0 Installation Wizard", 
			contact = "nprice", 
			platforms = "15454 DWDM", 
			location = "Net View->Right click on node icon->Installation Day0->Calibration Page", 
			edcs = "SDS:  EDCS-597252")
	public static final CSHelpID RamanDay0InstallationCalibrationConfigDlg = new CSHelpID("RamanDay0InstallationCalibrationConfigDlg");
   
   @DocHelp(release = "Badger, R9.0", 
			feature = "Raman Day0 Installation Wizard", 
			contact = "nprice", 
			platforms = "15454 DWDM", 
			location = "Net View->Right click on node icon->Installation Day0->Accept Page", 
			edcs = "SDS:  EDCS-597252")
	public static final CSHelpID RamanDay0InstallationAcceptConfigDlg = new CSHelpID("RamanDay0InstallationAcceptConfigDlg");
     
   @DocHelp(release = "Badger, R9.0", 
			feature = "Raman Day0 Installation Wizard", 
			contact = "nprice", 
			platforms = "15454 DWDM", 
			location = "Net View->Right click on node icon->Installation Day0->Route Configuration Page", 
			edcs = "SDS:  EDCS-597252")
	public static final CSHelpID RamanDay0InstallationRouteConfigConfigDlg = new CSHelpID("RamanDay0InstallationRouteConfigConfigDlg");
 
   /**
    * The server trail repair wizard uses the same three-page layout of intro, discovery and terms
    * as the PPC repair wizard. The conditions attribute of each entry states its page position.
    */
   @DocHelp(release="CPTCOOK",
			feature="Server Trail Repair/CSCsr13525",
			contact="bellis",
			platforms="all",
			location="Tools>Links>Repair Server Trails ...",
			edcs = "CSCsr13525",
			conditions="none. Note: This is the first page of the Server Trail repair UI wizard.")
   public static final CSHelpID ServerTrailRepairIntroPane =  new CSHelpID("ServerTrailRepairIntroPane");
   @DocHelp(release="CPTCOOK",
			feature="Server Trail Repair/CSCsr13525",
			contact="bellis",
			platforms="all",
			location="Tools>Links>Repair Server Trails ...",
			edcs = "CSCsr13525",
			conditions="none. Note: This is the second page of the Server Trail repair UI wizard.")
   public static final CSHelpID ServerTrailRepairDiscoveryPane =  new CSHelpID("ServerTrailRepairDiscoveryPane");	
   @DocHelp(release="CPTCOOK",
			feature="Server Trail Repair/CSCsr13525",
			contact="bellis",
			platforms="all",
			location="Tools>Links>Repair Server Trails ...",
			edcs = "CSCsr13525",
			conditions="none. Note: This is the third and last page of the Server Trail repair UI wizard.")
   public static final CSHelpID ServerTrailRepairTermsPane =  new CSHelpID("ServerTrailRepairTermsPane");

   /**
    * Unlike every other field in the class, these three carry no DocHelp annotation. Any code that
    * selects constants by that annotation will not see them, while direct references to the fields
    * still work.
    */
   public static final CSHelpID SvlanDBLoadDialog =  new CSHelpID("SvlanDBLoadDialog");
   public static final CSHelpID SvlanDBStoreDialog =  new CSHelpID("SvlanDBStoreDialog");
   public static final CSHelpID SvlanDBDeleteDialog =  new CSHelpID("SvlanDBDeleteDialog");

   /**
    * This is the first page of the SRLG wizard. The management pane that follows requires at least
    * one node or span to act on.
    */
   @DocHelp (release = "CPTCOOK", feature = "IPoDwdm", contact = "Sam Turner (sturner)",
		   platforms = "15454DWDM", location = "Tools>Manage IPoDwdm>Manage SRLGs", edcs = "",
		   conditions = "None. Note: This is the first page of the SRLG Management UI wizard." )
   public static final CSHelpID SRLGIntroductionPane =  new CSHelpID("SRLGIntroductionPane");
   @DocHelp (release = "CPTCOOK", feature = "IPoDwdm", contact = "Sam Turner (sturner)",
		   platforms = "15454DWDM", location = "Tools>Manage IPoDwdm>Manage SRLGs", edcs = "",
		   conditions = "At least one node/span should exists in the network on which SRLG values can be get/set." )
   public static final CSHelpID SRLGManagementPane =  new CSHelpID("SRLGManagementPane");
   
   /**
    * The coordinated maintenance wizard pages are this intro, EntitySelectionPane, which needs at
    * least one node, and DisplayTablePane, which is noted as the third page.
    */
   @DocHelp (release = "CPTCOOK", feature = "IPoDwdm", contact = "Sam Turner (sturner)",
		   platforms = "15454DWDM", location = "Tools>Manage IPoDwdm>Coordinate(d) Maintenance", edcs = "",
		   conditions = "None. Note: This is the first page of the Coordinate(d) Maintenance UI wizard." )
   public static final CSHelpID CoMIntroductionPane =  new CSHelpID("CoMIntroductionPane");
   @DocHelp (release = "CPTCOOK", feature = "IPoDwdm", contact = "Sam Turner (sturner)",
		   platforms = "15454DWDM", location = "Tools>Manage IPoDwdm>Coordinate(d) Maintenance", edcs = "",
		   conditions = "At least one node should exists in the network on which Maintenance activity can be performed." )
   public static final CSHelpID EntitySelectionPane =  new CSHelpID("EntitySelectionPane");   
   @DocHelp (release = "CPTCOOK", feature = "IPoDwdm", contact = "Sam Turner (sturner)",
		   platforms = "15454DWDM", location = "Tools>Manage IPoDwdm>Coordinate(d) Maintenance", edcs = "",
		   conditions = "None. Note: This is the third page of the Coordinate(d) Maintenance UI wizard." )
   public static final CSHelpID DisplayTablePane =  new CSHelpID("DisplayTablePane");

   /**
    * The conditions attributes of both functional view panes require at least one circuit to exist
    * already.
    */
   @DocHelp (release = "CPTCOOK", feature = "Network Functional View", contact = "ewade",
		   platforms = "15454DWDM", location = "Net View-> Click of FV Button-> Select Circuit on circuits tab-> New Selected Circuit tab", edcs = "",
		   conditions = "Note: Atleast one circuit has to be created." )
   public static final CSHelpID FvSelectedCircuitsPane =  new CSHelpID("FvSelectedCircuitsPane");
   
   @DocHelp (release = "CPTCOOK", feature = "Network Functional View", contact = "ewade",
		   platforms = "15454DWDM", location = "Net View-> Click of FV Button-> Select Power Tab", edcs = "",
		   conditions = "Note: Atleast one circuit has to be created." )
   public static final CSHelpID FvNetOpticalPowerPane =  new CSHelpID("FvNetOpticalPowerPane");
   
   /**
    * This completes the PPC creation set declared earlier, and its conditions attribute places it
    * as the third pane of that wizard. An empty edcs string is set explicitly.
    */
   @DocHelp(release="CPTCOOK",
			feature="PPC UI Panes",
			contact="bellis",
			platforms="1545DWDM",
			location="Network View > Provisioning tab > PPC sub-tab > Create button; element view > Provisioning tab > Comms sub-tab > PPC sub-tab > Create button",
			edcs = "",
			conditions="The operator has selected all fields in previous pages of the PPC UI wizard. Note: This is the third pane of the wizard.")
   public static final CSHelpID PPCcdDestinationPane = new CSHelpID("PPCcdDestinationPane");
	
   /**
    * Empty edcs and conditions strings are given explicitly here instead of being left at their
    * defaults.
    */
   @DocHelp(release="MPOLO",
			feature="XML Generate",
			contact="gholt",
			platforms="1545DWDM",
			location="Export Network Information to XML Dialog",
			edcs = "",
			conditions="")
	public static final CSHelpID XMLgenerate = new CSHelpID("XMLgenerate");
   
   /**
    * These two CFM profile panes share their release, feature, contact and platforms values. They
    * differ only in their location and identifier.
    */
   @DocHelp(release="MARCOPOLO",
			feature="GZ SVLAN Circuit Provisioning",
			contact="mhayes",
			platforms="15454, 15454SDH",
			location="From each scope,CFM > DomainProfiles",
			edcs = "",
			conditions="")
	public static final CSHelpID DomainProfilePane = new CSHelpID("DomainProfilePane");
   
   /**
    * This is the last constant in the class. Like the one above, it gives empty edcs and
    * conditions strings explicitly.
    */
   @DocHelp(release="MARCOPOLO",
			feature="GZ SVLAN Circuit Provisioning",
			contact="mhayes",
			platforms="15454, 15454SDH",
			location="From each scope,CFM > MAProfiles",
			edcs = "",
			conditions="")
	public static final CSHelpID MAProfilePane = new CSHelpID("MAProfilePane");
}
