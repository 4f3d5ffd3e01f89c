/*
 * Holds one user profile: firstname, lastname, username, email, mobile and block as strings, plus
 * an int serial. It is created empty and filled through setters with no checks, so any string
 * field may be null.
 */
package play.team.khelaghor.khelolegend.Model;

public class User {

    private String firstname;
    private String lastname;
    private String username;
    private String email;
    private String mobile;
    /**
     * A string, not a boolean, so callers compare its text; an unset block is null rather than any
     * default value.
     */
    private String block;
    /**
     * Defaults to 0 when never set.
     */
    private int serial;

    public User() {
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }
}
