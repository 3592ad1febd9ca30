/*
 * Resets the shared task's progress fields, then builds an ActualTask, whose constructor performs
 * the whole upload.
 */
package DBUpload;

import guiUtilities.SwingWorker;

class UploadWorker extends SwingWorker{
  private final UploaderTask uploader;
  UploadWorker(UploaderTask uploadTask){
    uploader = uploadTask;
  }
  
  public Object construct(){
    uploader.current = 0;
    uploader.done = false;
    uploader.cancelled = false;
    uploader.statMessage = null;
    return uploader.new ActualTask();
  } // construct
}; // class UploadWorker
