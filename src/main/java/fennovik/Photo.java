package fennovik;

import javax.swing.ImageIcon;

/**
 * One image of a test, as read from the test_images table, with the texts the ImageViewer shows
 * with it and what it needs to save the image again.
 */
public class Photo {

    /** The image; null when the stored data could not be read as an image. */
    ImageIcon icon;
    /** Heading over the picture, e.g. "Visual Inspection of <serial> at <location> on <date>". */
    String headerTitle;
    /** Text next to the picture number: the image's title in the database. */
    String caption;
    /** The image's name in the database, also the file name it is saved under. */
    String name;
    /** The number of the test the image belongs to. */
    String testno;

    /**
     * @param icon     the image, or null
     * @param title    the image's title (test_images.title)
     * @param name     the image's name (test_images.name)
     * @param dirName  the heading shown over the picture
     * @param testNo   the test the image belongs to
     */
    public Photo(ImageIcon icon, String title, String name, String dirName, String testNo) {
        this.icon = icon;
        this.caption = title;
        this.name = name;
        this.headerTitle = dirName;
        this.testno = testNo;
    }

    public ImageIcon getIcon() {
        return icon;
    }
}
