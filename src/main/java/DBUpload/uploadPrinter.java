package DBUpload;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

//This class runs the upload task and prints its progress to the console while
//it is running
class uploadPrinter {
	private String typedText = null;
    private UploaderTask task;
    /**
     * 100 ms, so the message is printed ten times a second.
     */
    public static final int PROGRESSBAR_UPDATE_INTERVAL = 100;
    private Timer timer;
	
	public uploadPrinter (String command, int ntests) {
		task = new UploaderTask(ntests,command);

        //Create a timer.
        timer = new Timer(PROGRESSBAR_UPDATE_INTERVAL, new ActionListener() {
        	int itemcount = 0;
        	public void actionPerformed(ActionEvent evt) {
        		System.out.println(task.getMessage());
        		if (task.isDone()) {
                    Toolkit.getDefaultToolkit().beep();
                    timer.stop();
                }        		
        	}
        });

        //Start everything.
        task.go();
        timer.start();
	}// end of constructor

}// end of class
