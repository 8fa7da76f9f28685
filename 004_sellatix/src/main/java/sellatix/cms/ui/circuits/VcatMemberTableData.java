package sellatix.cms.ui.circuits;

/**
 * Plain holder for one member: number, name, protection type, and a node-diverse option that stays
 * 0 unless the four-argument constructor sets it. toString joins the first three with no
 * separators, so 2, "m", 1 gives "TableData: 2m1".
 */
public class VcatMemberTableData  {
  Integer memberNumber;
  String memberName;
  int protectionType;


  public VcatMemberTableData (int memberNumber,String memberName,int protectionType){
   this.memberNumber = new Integer(memberNumber);
   this.memberName = memberName;
   this.protectionType = protectionType;
  }

    public VcatMemberTableData (int memberNumber,String memberName,int protectionType, int nodeDiverseOption){
     this.memberNumber = new Integer(memberNumber);
     this.memberName = memberName;
     this.protectionType = protectionType;
     this.nodeDiverseOption = nodeDiverseOption;
    }

  public VcatMemberTableData (){
   }

  int nodeDiverseOption = 0;

 public String toString() {
   return "TableData: " + memberNumber + memberName + protectionType;
 }


}
