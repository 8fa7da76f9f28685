package sellatix.util.orb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;

import org.jacorb.orb.iiop.IIOPAddress;
import org.jacorb.orb.iiop.IIOPProfile;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.ORB;
import org.omg.IOP.IOR;
import org.omg.IOP.TaggedProfile;

import sellatix.util.IIPAddressTranslator;
import sellatix.util.IPAddressTranslator;

class CtcIorMutatorTest {

    @Test
    void outgoingIorGetsThePublicAddressOfItsHostAndKeepsThePort() throws Exception {
        Properties props = new Properties();
        props.put("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
        props.put("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
        ORB orb = ORB.init(new String[0], props);
        try {
            IIPAddressTranslator translator = IPAddressTranslator.instance();
            String host = translator.getVirtualAddress("10.1.1.1", 7).getHostAddress();
            translator.updatePublicIpAddress(host, "192.0.2.5");
            IIOPProfile profile = new IIOPProfile(new IIOPAddress(host, 2001), new byte[] { 1, 2, 3 });
            IOR ior = new IOR("IDL:CMS/General:1.0", new TaggedProfile[] { profile.asTaggedProfile() });

            IOR out = new CtcIorMutator().mutateOutgoing(ior);

            IIOPAddress address = (IIOPAddress) new IIOPProfile(out.profiles[0].profile_data).getAddress();
            assertEquals("192.0.2.5", address.getIP());
            assertEquals(2001, address.getPort());
        } finally {
            orb.shutdown(false);
        }
    }
}
