package fennovik;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener for the gui close button that will cause a clean shutdown.
 */
class GuiCloseListener extends WindowAdapter
{
    private final gui frame;

    GuiCloseListener(gui frame)
    {
        this.frame=frame;
    }

    /**
     * Runs the same cleanup as the frame's own close handler.
     */
    public void windowClosing(WindowEvent e){
        this.frame.closeGUI(e);
    }
}
