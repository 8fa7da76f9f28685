package sellatix.cms.ui.ppc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import sellatix.cms.loader.standin.StandInNodeModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;

import org.junit.jupiter.api.Test;

/**
 * The patchcord IDs the PPC creation wizard offers on a stand-in node (which holds no patchcords
 * of its own) while the working and protect terms of the new PPC already take some.
 */
class PPCHelperTest {

    @Test
    void offeredIdsSkipThoseTheWizardsTermsAlreadyTakeOnTheNode() throws Exception {
        StandInNodeModel node = new StandInNodeModel("10.0.0.1", 1);
        INodeModel other = new StandInNodeModel("10.0.0.2", 2);
        IEntityModel trunk5 = node.getEntityTable().getEntityModelByIndex(0x501);
        IEntityModel trunk6 = node.getEntityTable().getEntityModelByIndex(0x601);
        PPCCreationInfo info = new PPCCreationInfo();
        info.setProtected(true);
        info.getTerm().setSrcPort(trunk5);
        info.getTerm().setSrcID(1);
        info.getProtectTerm().setSrcPort(trunk6);
        info.getProtectTerm().setSrcID(2);

        assertEquals(3, PPCHelper.getFirstID(node, info));
        assertEquals(4, PPCHelper.getFirstID(node, info, 3));
        assertEquals(1, PPCHelper.getFirstID(other, info));
    }
}
