/*
 * Tests Hadoop's Kerberos setup from an explicit folder and its reading of entries from a jar.
 * With an empty folder no keytab login happens. Once a MiniKdc's krb5.conf and a keytab are placed
 * there and the principal property is set, the login is keytab-based and authKerberos reports
 * kerberos. A generated jar shows that the three leading bytes of bom.txt are dropped, that a
 * plain entry comes back whole, and that a missing entry gives null.
 */
package com.quaralia.bigdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.hadoop.minikdc.MiniKdc;
import org.apache.hadoop.security.UserGroupInformation;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HadoopTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void initHadoopKerberosByPath() throws Exception {
        File conf = tmp.newFolder("conf");
        // Passed with a trailing slash, matching the slash-ended folder paths ClassPathUtil
        // produces.
        Hadoop.initHadoopKerberosByPath(conf.getPath() + "/");
        assertFalse(UserGroupInformation.isLoginKeytabBased());

        MiniKdc kdc = new MiniKdc(MiniKdc.createConf(), tmp.newFolder("kdc"));
        kdc.start();
        try {
            kdc.createPrincipal(new File(conf, "user.keytab"), "alice");
            Files.copy(kdc.getKrb5conf().toPath(), new File(conf, "krb5.conf").toPath());
            // The property stays set for the rest of the JVM; HadoopClassesFolderTest clears it
            // before each of its own tests.
            System.setProperty("hadoopprincipal", "alice");
            Hadoop.initHadoopKerberosByPath(conf.getPath() + "/");
            assertTrue(UserGroupInformation.isLoginKeytabBased());
            assertEquals("alice@" + kdc.getRealm(), UserGroupInformation.getLoginUser().getUserName());
            assertEquals("kerberos", Hadoop.authKerberos().get("hadoop.security.authentication"));
        }
        finally {
            // Runs even when an assertion fails, so the KDC does not outlive the test.
            kdc.stop();
        }
    }

    @Test
    public void getResCotnetFromJar() throws Exception {
        File jar = tmp.newFile("res.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("bom.txt"));
            // Three extra bytes come before abc, and the test expects only abc back.
            out.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'a', 'b', 'c' });
            out.putNextEntry(new JarEntry("plain.txt"));
            out.write(new byte[] { 'x', 'y' });
        }
        assertArrayEquals("abc".getBytes("utf-8"), Hadoop.getResCotnet(jar.getPath(), "bom.txt"));
        assertArrayEquals("xy".getBytes("utf-8"), Hadoop.getResCotnet(jar.getPath(), "plain.txt"));
        // An absent entry gives null rather than an exception.
        assertNull(Hadoop.getResCotnet(jar.getPath(), "missing.txt"));
    }
}
