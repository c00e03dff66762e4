// Stand-in for the android-about-page library (served only as .aar): one titled item of the page.
package mehdi.sakout.aboutpage;

public class Element {
    String title;

    public Element setTitle(String title) {
        this.title = title;
        return this;
    }
}
