/*
 * Builds a list of downloaded movies sorted by expiry, saves it to shared preferences, and runs a
 * timer that deletes files from the movies subdirectory. deleteExpiredFile fetches the list once;
 * then every ten seconds the timer task deletes the first file under the movies directory, reports
 * it to the controller and drops the list head. Once the list is empty, the next run reports an
 * Exception through onError and cancels the task.
 */
package com.jalteto.kiorasdk.fileutils;

import android.content.Context;

import com.jalteto.coresdk.enums.DirEnumType;
import com.jalteto.coresdk.managers.JaltetoStorageManager;
import com.jalteto.coresdk.utils.SharedPref;
import com.jalteto.kiorasdk.controllers.IExpiredFileDeletionController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FileUtils {

    public static final String TAG = "FileUtils";
    /**
     * Static and shared by every instance: each constructor call replaces it, and
     * getSubDiretoryPath needs at least one FileUtils to have been constructed first.
     */
    public static JaltetoStorageManager mStorageManager;
    public Context mContext;
    public SharedPref mSharedPref;


    public FileUtils(Context context) {
        mContext = context;
        mStorageManager = new JaltetoStorageManager(mContext);
        mSharedPref = new SharedPref(mContext);
    }


    /**
     * Joins the internal directory path and the enum's toString with a slash, for example /data/x
     * and MOVIES give /data/x/MOVIES.
     */
    public static String getSubDiretoryPath(DirEnumType dirPath) {
        return mStorageManager.internalDirPath() + "/" + dirPath.toString();
    }


    private void starExpiryFileDeletionRequest() {

    }

    public interface IExpiredFileDeletionListener {
        void onError(Exception e);

        void onSuccess(String onSuccess);


    }

    public void deleteExpiredFile(IExpiredFileDeletionController iExpiredFileDeletionController) {
        startTimerTaskForFileDeletion(iExpiredFileDeletionController);

    }

    private void startTimerTaskForFileDeletion(IExpiredFileDeletionController iExpiredFileDeletionController) {
        // Fetched once before scheduling; every run of the task reads and shrinks this same list.
        List<DownloadedMovie> movieList = getDownloadedMovieList();
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if(movieList!=null && !movieList.isEmpty()){
                    if(!movieList.isEmpty()){
                        List<File> moviePath = mStorageManager.getNestedFiles(getSubDiretoryPath(DirEnumType.MOVIES));
                        // The file is picked by its position in getNestedFiles, regardless of
                        // which movie the list head names; an empty directory makes get(0) throw
                        // on the timer thread.
                        File deletedFile = moviePath.get(0);

                        mStorageManager.deleteExistDir(deletedFile.getAbsolutePath());
                        iExpiredFileDeletionController.onSuccess("File " + deletedFile.getAbsolutePath() + " Deleted");
                        // Removing one entry per run is what eventually leads to the
                        // error-and-cancel branch.
                        movieList.remove(0);
                        // keep the timer running for the remaining movies
                        return;
                    }else {
                        iExpiredFileDeletionController.onSuccess("All files deleted successfully.");
                    }

                }else {
                    Exception exception = new Exception("File Exception");
                    iExpiredFileDeletionController.onError(exception);
                }
                // Reached after onError; it stops further runs of this task, while the return
                // above keeps the schedule going after each deletion.
                cancel();
            }
        };
        // First run after 10000 ms, then about every 10000 ms; with the four listed movies,
        // deletions run near 10, 20, 30 and 40 seconds and the error-and-cancel run near 50
        // seconds.
        timer.schedule(timerTask, 10000, 10000);
    }

    public List<DownloadedMovie> getDownloadedMovieList() {
        List<DownloadedMovie> downloadedMoviesList = new ArrayList<>();
        //TODO Manually Storing Movie List Here

        DownloadedMovie downloadMovieA = new DownloadedMovie();
        downloadMovieA.setMovieName("A");
        downloadMovieA.setExpDate("22-02-2019 18:40:59");

        DownloadedMovie downloadMovieB = new DownloadedMovie();
        downloadMovieB.setMovieName("B");
        downloadMovieB.setExpDate("22-02-2019 18:00:00");

        DownloadedMovie downloadMovieC = new DownloadedMovie();
        downloadMovieC.setMovieName("C");
        downloadMovieC.setExpDate("22-02-2019 20:20:59");

        DownloadedMovie downloadMovieD = new DownloadedMovie();
        downloadMovieD.setMovieName("D");
        downloadMovieD.setExpDate("22-02-2019 17:20:59");

        downloadedMoviesList.add(downloadMovieA);
        downloadedMoviesList.add(downloadMovieB);
        downloadedMoviesList.add(downloadMovieC);
        downloadedMoviesList.add(downloadMovieD);


        // Each call rebuilds the list, sorts it with DateComparator and saves the sorted list
        // under downloaded_movie_list before returning it.
        Collections.sort(downloadedMoviesList, new DateComparator());
        mSharedPref.saveListInPref("downloaded_movie_list", downloadedMoviesList);


        return downloadedMoviesList;
    }

}
