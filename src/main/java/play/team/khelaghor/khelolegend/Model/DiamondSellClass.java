/*
 * Holds one text string; the no-argument constructor lets mappers such as Firebase getValue create
 * it.
 */
package play.team.khelaghor.khelolegend.Model;

public class DiamondSellClass {

    private String text;

    public DiamondSellClass() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
