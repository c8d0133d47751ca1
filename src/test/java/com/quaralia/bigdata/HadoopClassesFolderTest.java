/*
 * Tests Kerberos login when krb5.conf, user.keytab and eiAnalyse.properties sit in the real
 * classes folder found by ClassPathUtil. A MiniKdc started once writes a two-principal keytab and
 * its krb5.conf there. Before each test the login state, the hadoopprincipal property and the
 * properties file are cleared. After all tests the three files are deleted and the KDC is stopped.
 * The tests check that the system property overrides the file, that authKerberos logs in and then
 * returns the same Configuration, and that HiveImpl gives null for a principal the keytab lacks.
 */
package com.quaralia.bigdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quaralia.core.utils.classpath.ClassPathUtil;
import com.quaralia.database.jdbc.connection.DataSourceConfig;
import com.quaralia.database.jdbc.extern.HiveImpl;

import java.io.File;
import java.nio.file.Files;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.minikdc.MiniKdc;
import org.apache.hadoop.security.UserGroupInformation;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * krb5.conf、user.keytab放在classes目录下时的认证，结束后删除放入的文件
 */
public class HadoopClassesFolderTest
{
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static MiniKdc kdc;

    /**
     * Lists every file this class may place in the classes folder; stopKdc deletes each one, so
     * later runs start without them.
     */
    private static final String[] FILES = { "krb5.conf", "user.keytab", "eiAnalyse.properties" };

    @BeforeClass
    public static void startKdc() throws Exception {
        kdc = new MiniKdc(MiniKdc.createConf(), tmp.newFolder("kdc"));
        kdc.start();
        String classes = ClassPathUtil.getClassesPath();
        // One keytab holds both principals, so either can be picked later through the property or
        // the file.
        kdc.createPrincipal(new File(classes, "user.keytab"), "alice", "bob");
        // Without REPLACE_EXISTING, Files.copy throws if krb5.conf is already there, so a leftover
        // file makes setup fail.
        Files.copy(kdc.getKrb5conf().toPath(), new File(classes, "krb5.conf").toPath());
    }

    @AfterClass
    public static void stopKdc() {
        for (String name : FILES) {
            new File(ClassPathUtil.getClassesPath(), name).delete();
        }
        kdc.stop();
    }

    @Before
    public void logout() {
        // Clears Hadoop's cached login user so each test starts logged out.
        UserGroupInformation.reset();
        System.clearProperty("hadoopprincipal");
        new File(ClassPathUtil.getClassesPath(), "eiAnalyse.properties").delete();
    }

    private String loginUser() throws Exception {
        // Confirms the login came from a keytab before returning the principal's full name, realm
        // included.
        assertTrue(UserGroupInformation.isLoginKeytabBased());
        return UserGroupInformation.getLoginUser().getUserName();
    }

    @Test
    public void principalFromSystemPropertyElseConfig() throws Exception {
        Files.write(new File(ClassPathUtil.getClassesPath(), "eiAnalyse.properties").toPath(),
                "hadoopprincipal=bob\n".getBytes("utf-8"));
        System.setProperty("hadoopprincipal", "alice");
        Hadoop.inithadoopkerberos();
        // The system property wins over the value in the properties file.
        assertEquals("alice@" + kdc.getRealm(), loginUser());

        // With the login reset and the property cleared, the same call falls back to the file's
        // principal.
        UserGroupInformation.reset();
        System.clearProperty("hadoopprincipal");
        Hadoop.inithadoopkerberos();
        assertEquals("bob@" + kdc.getRealm(), loginUser());
    }

    @Test
    public void authKerberosLogsInThenRelogs() throws Exception {
        System.setProperty("hadoopprincipal", "alice");
        Configuration first = Hadoop.authKerberos();
        assertEquals("kerberos", first.get("hadoop.security.authentication"));
        assertEquals("alice@" + kdc.getRealm(), loginUser());

        // A second call returns the very same Configuration and keeps the same user.
        assertSame(first, Hadoop.authKerberos());
        assertEquals("alice@" + kdc.getRealm(), loginUser());
    }

    @Test
    public void hiveUrlWithUnknownPrincipal() {
        System.setProperty("hadoopprincipal", "nobody");
        // The keytab has no principal of that name, so analysing the URL is expected to give null.
        assertNull(new HiveImpl().analysisURL("jdbc:hive2://hivehost:10000/sales", new DataSourceConfig()));
    }
}
