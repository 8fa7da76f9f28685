package com.ixroren.wallcooler.bridge2;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class CertificateUtils
{
    /** The common name field of a distinguished name. */
    public final static String COMMON_NAME_KEY = "CN";

    /** Prefix descriptor for bridge certificates. */
    public final static String BRIDGE_PREFIX = "BRIDGE_";

    /** Prefix descriptor for online certificates. */
    public final static String ONLINE_PREFIX = "ONLINE_";

    /**
     * This method returns all the certificates that were added to the keystore
     * with aliases whose upper case form starts with the supplied prefix.
     *
     * @param keyStore (IN)  - the store that has bridge certificates.
     * @param prefix   (IN)  - the alias prefix to match.
     *
     * @return Vector
     */
    public static Vector getBridgeCertificates( KeyStore keyStore,
                                                String prefix )
    {
        Vector certs =
                new Vector();

        if ( keyStore != null )
            try
            {
                Enumeration allAliases = keyStore.aliases();
                String alias = null;
                while ( allAliases.hasMoreElements() )
                {
                    alias = ( String ) allAliases.nextElement();

                    // Only the alias is upper-cased, so the prefix must be given in upper case,
                    // for example BRIDGE_PREFIX, or nothing matches.
                    if ( alias.toUpperCase().startsWith(
                            prefix ) )
                        certs.addElement( keyStore.getCertificate(
                                alias ) );
                }
            }
            catch ( KeyStoreException e )
            {
                // On a keystore error the certificates collected so far are returned, so the
                // result can be partial or empty but never null.
                e.printStackTrace();
            }

        return certs;
    }

    /**
     * This method returns all the aliases in the keystore whose upper case
     * form starts with the supplied prefix.
     *
     * @param keyStore (IN)  - the store that has bridge certificates.
     * @param prefix   (IN)  - the alias prefix to match.
     *
     * @return Vector
     */
    public static Vector getBridgeAliases( KeyStore keyStore,
                                           String prefix )
    {
        Vector aliases =
                new Vector();

        if ( keyStore != null )
            try
            {
                Enumeration allAliases = keyStore.aliases();
                String alias = null;
                while ( allAliases.hasMoreElements() )
                {
                    alias = ( String ) allAliases.nextElement();

                    // The alias is returned with its original case, even though the match is made
                    // on its upper-case form.
                    if ( alias.toUpperCase().startsWith(
                            prefix ) )
                        aliases.addElement( alias );
                }
            }
            catch ( KeyStoreException e )
            {
                e.printStackTrace();
            }

        return aliases;
    }

    /**
     * This method returns the certificate with the provided alias from the
     * supplied keyStore.
     *
     * @param keyStore (IN)  - the key ring to get a certificate from.
     * @param alias    (IN)  - the alias of the specific certificate.
     *
     * @return X509Certificate
     */
    public static X509Certificate getCertificate(
            KeyStore keyStore,
            String alias )
    {
        X509Certificate cert = null;

        if ( keyStore != null )
        {
            try
            {
                // This throws ClassCastException if the stored certificate is not X.509; a missing
                // alias gives null.
                cert = ( X509Certificate ) keyStore.getCertificate(
                        alias );
            }
            catch ( KeyStoreException e )
            {
                e.printStackTrace();
            }
        }

        return cert;
    }

    /**
     * This method searches the subject/issuer field for the supplied field and
     * returns the value of its last occurrence, or an empty string if nothing
     * exists.
     *
     * @param dnString (IN)  - the distinguished name subject or issuer field.
     * @param field    (IN)  - the name of the field being extracted (CN, O, L,
     *                 etc).
     *
     * @return String
     */
    public static String extractDnField( String dnString, String field )
    {
        String value = "";

        // Splitting on commas does not handle escaped commas inside values.
        StringTokenizer tokens =
                new StringTokenizer( dnString, "," );

        while ( tokens.hasMoreTokens() )
        {
            String token = tokens.nextToken().trim();

            // The whole attribute name before '=' must equal the field, so C does not match CN;
            // the last matching token wins. For example, "CN=a, O=b, CN=c" with field CN gives
            // "c".
            if ( token.startsWith( field )
                    && token.substring( field.length() ).trim().startsWith( "=" ) )
            {
                int pos = token.indexOf( '=' );

                if ( pos > 0 )
                    value = token.substring(
                            pos + 1 ).trim();
            }
        }

        return value;
    }

}
