/*
 * Defines the integer codes that name each kind of managed object, from ObjectNone at 0 to
 * ObjectEntitySubTree at 106. Code that implements or references the interface reads these codes
 * as plain ints, so they can drive switch statements and be stored or sent as numbers. The
 * interface declares no methods. Extending Serializable only makes implementing classes
 * serializable, and the codes are static, so they never form part of any serialized state.
 */
package sellatix.cms.model;

import java.io.Serializable;

/**
 * Each field is implicitly public, static and final and is initialised with a literal, which makes
 * it a compile-time constant. javac copies the value into every class that uses it, so a change to
 * a number here takes effect only after those classes are recompiled; stale class files keep the
 * old value.
 */
public interface IObjectType extends Serializable
{
	/**
	 * The codes run from 0 to 106 with no gap and no repeat, one value per constant, so a value
	 * identifies exactly one kind. If two constants shared a number they could not be told apart,
	 * and a switch over these codes with that duplicate label would fail to compile.
	 */
	public static final int ObjectNone                                = 0;
	public static final int ObjectEntityTable                         = 1;
	public static final int ObjectEntity                              = 2;
	public static final int ObjectInterface                           = 3;
	public static final int ObjectOspf                                = 4;
	public static final int ObjectProtectionGroup                     = 5;
	public static final int ObjectSdccTerm                            = 6;
	public static final int ObjectSync                                = 7;
	public static final int ObjectSecurity                            = 8;
	public static final int ObjectTopologyElement                     = 9;
	/**
	 * Many kinds come as a singular and list pair on adjacent codes, such as ObjectTopologyElement
	 * at 9 and ObjectTopologyElementList at 10. The pairing is by name only: no rule derives one
	 * code from the other, and some kinds, such as ObjectOspf at 4, have no list code.
	 */
	public static final int ObjectTopologyElementList                 = 10;
	public static final int ObjectSystem                              = 11;
	public static final int ObjectProtectionGroupList                 = 12;
	public static final int ObjectStsConnection                       = 13;
	public static final int ObjectStsConnectionList                   = 14;
	public static final int ObjectVtConnection                        = 15;
	public static final int ObjectVtConnectionList                    = 16;
	public static final int ObjectSonetPool                           = 17;
	public static final int ObjectSonetPoolList                       = 18;
	public static final int ObjectEtherBridge                         = 19;
	public static final int ObjectSpanningTree                        = 20;
	public static final int ObjectVlan                                = 21;
	public static final int ObjectVlanDb                              = 22;
	public static final int ObjectCircuit                             = 23;
	public static final int ObjectCircuitList                         = 24;
	public static final int ObjectNodeStatusList                      = 25;
	public static final int ObjectRmonAlarm                           = 26;
	public static final int ObjectAlarmManager                        = 27;
	public static final int ObjectTap                                 = 28;
	public static final int ObjectTapList                             = 29;
	public static final int ObjectEtherTrunkConnection                = 30;
	public static final int ObjectOwireTunnelXcList                   = 31;
	public static final int ObjectOverheadTerm                        = 32;
	public static final int ObjectOverheadTermList                    = 33;
	public static final int ObjectOverheadXcon                        = 34;
	public static final int ObjectOverheadXconList                    = 35;
	public static final int ObjectUcpNode                             = 36;
	public static final int ObjectUcpNeighbor                         = 37;
	public static final int ObjectUcpNeighborList                     = 38;
	/**
	 * Here the order flips: ObjectIpccList takes 39 and ObjectIpcc takes 40, and the next three
	 * Ucp pairs also put the list first. Stepping by one from an item code to reach its list code
	 * would therefore land on the wrong kind.
	 */
	public static final int ObjectIpccList                            = 39;
	public static final int ObjectIpcc                                = 40;
	public static final int ObjectUcpInterfaceList                    = 41;
	public static final int ObjectUcpInterface                        = 42;
	public static final int ObjectUcpOriginList                       = 43;
	public static final int ObjectUcpOrigin                           = 44;
	public static final int ObjectUcpTerminationList                  = 45;
	public static final int ObjectUcpTermination                      = 46;
	public static final int ObjectOverheadCircuit                     = 47;
	public static final int ObjectOverheadCircuitList                 = 48;
	public static final int ObjectVirtualTrunkConnection              = 49;
	public static final int ObjectIosConfig                           = 50;
	/**
	 * ObjectLoggedOnUserList is a list code with no singular partner, so a list code need not have
	 * a matching item code.
	 */
	public static final int ObjectLoggedOnUserList                    = 51;
	public static final int ObjectStsRoll                             = 52;
	/**
	 * ObjectRollList at 53 sits next to ObjectStsRoll, while ObjectVtRoll comes much later at 74;
	 * the shared Roll in their names is the only thing tying it to code 53.
	 */
	public static final int ObjectRollList                            = 53;
	public static final int ObjectLoopback                            = 54;
	public static final int ObjectLoopbackList                        = 55;
	public static final int ObjectPmReptSched                         = 56;
	public static final int ObjectOpticalPatchCord                    = 57;
	public static final int ObjectOpticalPatchCordList                = 58;
	public static final int ObjectDwdmOpticalSetup                    = 59;
	public static final int ObjectDwdmOpticalParam                    = 60;
	public static final int ObjectDwdmOpticalParamList                = 61;
	public static final int ObjectOchncConnection                     = 62;  
	public static final int ObjectOchncConnectionList                 = 63;
	public static final int ObjectOchCcConnection                     = 64;  
	public static final int ObjectOchCcConnectionList                 = 65;
	public static final int ObjectStsVcatTerm                         = 66;  
	public static final int ObjectStsVcatTermList                     = 67;
	public static final int ObjectVtVcatTerm                          = 68;  
	public static final int ObjectVtVcatTermList                      = 69;
	public static final int ObjectFCTrunkConnection                   = 70;
	public static final int ObjectFCAlarm                             = 71;
	public static final int ObjectVirtualLink                         = 72;
	public static final int ObjectVirtualLinkList                     = 73;
	public static final int ObjectVtRoll                              = 74;
	public static final int ObjectLapdTermList                        = 75;
	public static final int ObjectTarpConfig                          = 76;
	public static final int ObjectOsiRouterList                       = 77;
	public static final int ObjectOsiSubnetList                       = 78;
	public static final int ObjectOsiConfig                           = 79;
	public static final int ObjectChassisList                         = 80;
	public static final int ObjectOchTrailAdit                        = 81;  
	public static final int ObjectOchTrailAditList                    = 82;
	public static final int ObjectStsTrailCTPList                     = 83;  
	public static final int ObjectVtTrailCTPList                      = 84;
	public static final int ObjectControlChannelList                  = 85;
	public static final int ObjectTELinkList                          = 86;
	public static final int ObjectDataLinkList                        = 87;
	public static final int ObjectRPRStation                          = 88;
	public static final int ObjectDwdmSide                            = 89;  
	public static final int ObjectDwdmSideList                        = 90;
	public static final int ObjectApcStatus                           = 91;
	public static final int ObjectApcAdmin                            = 92;
	public static final int ObjectApcProgress                         = 93;
	public static final int ObjectApcModifiedList                     = 94;
	public static final int ObjectApcDomain                           = 95;
	public static final int ObjectDwdmAnsParCalc                      = 96;  
	public static final int ObjectRamanSetup                          = 97;
	public static final int ObjectRamanSetupError                     = 98;
	public static final int ObjectSpanCheck                           = 99;
	public static final int ObjectSpanCheckList                       = 100;
	public static final int ObjectSvlanProfileDb                      = 101;
	public static final int ObjectRamanRestoreFC                      = 102;
	public static final int ObjectChannelGroupList                    = 103;
	public static final int ObjectPptResult                           = 104;
	public static final int ObjectCFMCommand                          = 105;
	/**
	 * ObjectEntitySubTree holds the highest code, 106. A kind added after it keeps the range
	 * contiguous only if it takes 107, and any bound based on the largest code would have to move
	 * with it.
	 */
	public static final int ObjectEntitySubTree                       = 106;
}
