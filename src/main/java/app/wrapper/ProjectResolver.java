/*
 * Keeps project entries read from ConfigStore and picks the one that best fits the device's SIM
 * country and languages. It returns that entry's config, MD5, version or resource base path.
 * loadProjects must run first: it reads numbered entries such as "md5:1" and "md5:2" until an
 * index is missing, then sets two flags. Each getter recomputes the best match on every call. With
 * no entries, the getters throw IndexOutOfBoundsException.
 */
package app.wrapper;

import com.mileren.wrapper.util.Utils;

import java.util.ArrayList;

public class ProjectResolver {

    public static class ProjectEntry {
        public String md5;
        public String version;
        public String config;
        public String country;
        public String[] languages;
    }

    private static String wildcardKey = "_";
    public static boolean  limitDownloadResources;
    public static boolean  useDeviceCountry;
    private static ArrayList<ProjectEntry> projects = new ArrayList<ProjectEntry>();

    /**
     * Scores each entry: 10 for an exact, case-sensitive country match, or 5 for the "_" country.
     * It then adds 2 for the primary or secondary language ignoring case, or 1 for a "_" language.
     * The highest score wins, ties keep the earlier entry, and all-zero scores give index 0. With
     * SIM "fr" and language "fr", entry (fr,[en]) scores 10 and entry (_,[fr]) scores 7.
     */
    private static int findBestProjectIndex() {
        if (projects == null || projects.size() == 0)
            return 0;

        String simCountryIso = Utils.getSimCountryIso(null);
        // Without a SIM country the first entry's country is used instead, so that entry and any
        // sharing its country get the country bonus.
        if (simCountryIso == null) {
            simCountryIso = projects.get(0).country;
        }

        String lang = Utils.getLanguage();
        String secondaryLang = Utils.getSecondaryLanguage();

        int bestIndex = 0;
        int bestScore = 0;
        for (int k=0;k<projects.size();k++) {
            int score = 0;
            ProjectEntry project = projects.get(k);
            if (simCountryIso.equals(project.country))
                score += 10;
            else if (project.country.equals(wildcardKey))
                score += 5;
            // the best language match is added to the country score
            int langScore = 0;
            for (int langIndex = 0;langIndex < project.languages.length; langIndex++) {
                if (project.languages[langIndex].equalsIgnoreCase(lang)) {
                    langScore = Math.max(langScore, 2);
                } else if (project.languages[langIndex].equalsIgnoreCase(secondaryLang)) {
                    langScore = Math.max(langScore, 2);
                } else if (project.languages[langIndex].equals(wildcardKey)) {
                    langScore = Math.max(langScore, 1);
                }
            }
            score += langScore;
            if (score>bestScore) {
                bestIndex = k;
                bestScore = score;
            }
        }
        return bestIndex;
    }

    public static String getConfig() {
        int projectIndex = findBestProjectIndex();
        ProjectEntry project = projects.get(projectIndex);
        return project.config;
    }

    public static String getMd5() {
        int projectIndex = findBestProjectIndex();
        ProjectEntry project = projects.get(projectIndex);
        return project.md5;
    }

    public static String getVersion() {
        int projectIndex = findBestProjectIndex();
        ProjectEntry project = projects.get(projectIndex);
        return project.version;
    }


    public static String getBasePath() {
        int projectIndex = 0;
        // With limitDownloadResources set, the first entry's path is used regardless of device
        // country or language.
        if (!limitDownloadResources) {
            projectIndex = findBestProjectIndex();
        }
        ProjectEntry project = projects.get(projectIndex);
        // Uses only the first language. Country "fr" with languages "fr,en" gives "fr/fr/".
        return project.country + "/" + project.languages[0] + "/";
    }



    /**
     * Indices start at 1 and must be contiguous, so a gap stops loading. A present md5 entry
     * without its lang entry makes split throw a NullPointerException. A second call appends the
     * same entries again.
     */
    public static void loadProjects() {
        int id = 1;
        while (ConfigStore.hasKey(ConfigStore.Md5Key + ":" + id)) {
            ProjectEntry entry = new ProjectEntry();
            entry.md5 = ConfigStore.getValue(ConfigStore.Md5Key + ":" + id);
            entry.version = ConfigStore.getValue(ConfigStore.VersionKey + ":" + id);
            entry.config = ConfigStore.getValue(ConfigStore.ConfigKey + ":" + id);
            entry.country = ConfigStore.getValue(ConfigStore.CountryKey + ":" + id);
            entry.languages = ConfigStore.getValue(ConfigStore.LangKey + ":" + id).split(",");
            projects.add(entry);
            id++;
        }
        limitDownloadResources = ConfigStore.getBoolean(ConfigStore.LimitDownloadResourcesKey, false);
        useDeviceCountry = ConfigStore.getBoolean(ConfigStore.UseDeviceCountryKey, false);
    }
}
