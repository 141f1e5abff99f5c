import java.awt.Image;

/**
 * The backdrop named by the audio section.
 */
public class Backdrop {

	Image image;

}
