package app.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    /**
     * ProjectResolver's flags and the default locale are static, so a test that changes them would
     * carry its choice into every later test in the same run.
     */
    @After
    public void restore() {
        Locale.setDefault(locale);
        ProjectResolver.useDeviceCountry = false;
        ProjectResolver.limitDownloadResources = false;
    }

    /**
     * Sets the SIM country that Robolectric's telephony shadow reports; the project tests below
     * show ProjectResolver's choice following it.
     */
    private void simCountry(String iso) {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
    }

    @Test
    public void configStoreReadsThePackagedSettings() {
        assertEquals("1307", ConfigStore.getValue(ConfigStore.ContentIdKey));
        assertNull(ConfigStore.getValue("missing"));
        // The raw entry is "summer;winter" (see StartTest), split on the caller's separator.
        assertArrayEquals(new String[] {"summer", "winter"}, ConfigStore.getStringArray("wrapper_icon_names", ";"));
        assertFalse(ConfigStore.getBoolean(ConfigStore.UseDeviceCountryKey, true));
        // A missing key gives the caller's default, for booleans and ints alike.
        assertTrue(ConfigStore.getBoolean("missing", true));
        assertEquals(42, ConfigStore.getInt(ConfigStore.ProjectIdKey, 0));
        assertEquals(5, ConfigStore.getInt("missing", 5));
        assertEquals(5, ConfigStore.getInt(ConfigStore.WrapperVersionKey, 5));
    }

    @Test
    public void ruleTableReadsEntriesAndPrefixViews() {
        // Prefix views drop the "kind|" part of the key, so "activity|launcher" is found under
        // "launcher".
        assertEquals("com.mileren.wrapper.MainActivity", RuleTable.getEntry("activity|launcher"));
        assertEquals("com.mileren.wrapper.MainActivity", RuleTable.getActivities().get("launcher"));
        assertEquals("push_notif_campaign", RuleTable.getExtras().get("campaign"));
        assertEquals("/store/", RuleTable.getUrlContains().get("store"));
        assertEquals(2, RuleTable.getUrlRegex().size());
        // getEntry keeps a blank value as stored, getNonEmpty treats it as absent, and getString
        // gives "" for a missing key.
        assertEquals("  ", RuleTable.getEntry("fallback_url"));
        assertNull(RuleTable.getNonEmpty("fallback_url"));
        assertEquals("", RuleTable.getString("missing"));
        assertTrue(RuleTable.getBoolean("open_external_links", false));
        // A blank value keeps the boolean default.
        assertTrue(RuleTable.getBoolean("fallback_url", true));
    }

    @Test
    public void projectFollowsTheSimCountry() {
        simCountry("FR");
        assertEquals("config_fr.json", ProjectResolver.getConfig());
        assertEquals("12", ProjectResolver.getVersion());
        assertEquals("fr/fr/", ProjectResolver.getBasePath());
        // "de" has no project of its own and falls to the default one, whose base path is "_/_/".
        simCountry("de");
        assertEquals("config_default.json", ProjectResolver.getConfig());
        assertEquals("9e107d9d372bb6826bd81d3542a419d6", ProjectResolver.getMd5());
        assertEquals("_/_/", ProjectResolver.getBasePath());
        // With this flag the base path goes back to "fr/fr/" although the SIM still says "de".
        ProjectResolver.limitDownloadResources = true;
        assertEquals("fr/fr/", ProjectResolver.getBasePath());
    }

    @Test
    public void projectWithoutSimTakesTheFirstCountry() {
        // With no SIM country the first country is used, not the German locale.
        simCountry("");
        Locale.setDefault(Locale.GERMANY);
        assertEquals("config_fr.json", ProjectResolver.getConfig());
    }

    @Test
    public void projectFollowsTheDeviceCountryWhenSet() {
        simCountry("de");
        Locale.setDefault(Locale.FRANCE);
        assertEquals("config_default.json", ProjectResolver.getConfig());
        // Only with this flag does the locale's country replace the SIM's.
        ProjectResolver.useDeviceCountry = true;
        assertEquals("config_fr.json", ProjectResolver.getConfig());
    }

    @Test
    public void usernameTokenCarriesUserAndDigest() throws Exception {
        String token = UsernameTokenBuilder.buildUsernameToken();
        Matcher m = Pattern.compile("UsernameToken Username='(.*)', PasswordDigest='(.*)', Nonce='(.*)', Created='(.*)'").matcher(token);
        assertTrue(token, m.matches());
        assertEquals("wrapper-user", m.group(1));
        // The token shows the nonce raw, but the digest is Base64(SHA-256(Base64(nonce) + created
        // + salt)).
        String nonce = Base64.getEncoder().encodeToString(m.group(3).getBytes());
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((nonce + m.group(4) + "sample-salt").getBytes());
        assertEquals(Base64.getEncoder().encodeToString(digest), m.group(2));
        assertEquals(m.group(2), UsernameTokenBuilder.computeDigest(m.group(3), m.group(4)));
    }

    @Test
    public void md5Hex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5Hex("abc"));
    }

    @Test
    public void densityNameOfTheDefaultScreen() {
        // Robolectric's default screen is mdpi; the qualifier below moves it to xxhdpi.
        assertEquals("mdpi", DensityUtils.getDensityName(context));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void densityNameOfADenseScreen() {
        assertEquals("xxhdpi", DensityUtils.getDensityName(context));
    }
}
