/*
 * Holds one update notice: appversion, changelogs, applink and updatedate as strings, filled
 * through setters after empty construction. appversion is text, so comparing versions needs
 * parsing, because as plain strings 10 sorts before 9.
 */
package play.team.khelaghor.khelolegend.Model;

public class UpdateClass {

    private String appversion;
    private String changelogs;
    private String applink;
    private String updatedate;

    public UpdateClass() {
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getChangelogs() {
        return changelogs;
    }

    public void setChangelogs(String changelogs) {
        this.changelogs = changelogs;
    }

    public String getApplink() {
        return applink;
    }

    public void setApplink(String applink) {
        this.applink = applink;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }
}
