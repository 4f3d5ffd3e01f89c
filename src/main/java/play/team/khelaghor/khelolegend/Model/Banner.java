/*
 * A banner record with name, menuId and image strings. The no-argument constructor and
 * getter/setter pairs are the shape Firebase getValue mapping needs.
 */
package play.team.khelaghor.khelolegend.Model;

public class Banner {

    private String name;
    private String menuId;
    private String image;

    public Banner() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
