/*
 * Runs a single download speed test and saves its result to history. The Start button disables
 * itself and starts mWorker on a new thread. The worker connects, reports connection latency and
 * reads the response one byte at a time, posting the latest interval's speed to mHandler whenever
 * 300 milliseconds or more have passed since the last report. mHandler runs on the main thread and
 * updates the texts and progress bar; on completion it labels the speed 3G or EDGE, saves a record
 * and enables Start again, while on failure it only enables Start. The same thread sends latency
 * and then completion to the same handler, so mConnectionLatency is set before saveRecord reads
 * it.
 */
package com.zalvoza.internetmeter.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvoza.internetmeter.R;
import com.zalvoza.internetmeter.db.DatabaseHelper;
import com.zalvoza.internetmeter.db.DbModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class SpeedTestLauncher extends BaseActivity {

    //region Constants 1MB
    private static final int EXPECTED_SIZE_IN_BYTES = 1048576;

    /**
     * Milliseconds of reading that must pass before the worker sends another progress message.
     */
    private static final int UPDATE_THRESHOLD = 300;

    /**
     * obj is the SpeedInfo for the latest interval only, arg1 the percent of
     * EXPECTED_SIZE_IN_BYTES read so far and arg2 the total bytes read.
     */
    private final int MSG_UPDATE_STATUS = 0;

    /**
     * arg1 holds the connection latency in milliseconds.
     */
    private final int MSG_UPDATE_CONNECTION_TIME = 1;

    /**
     * obj is the SpeedInfo for the whole download and arg1 the total bytes read.
     */
    private final int MSG_COMPLETE_STATUS = 2;

    private final int MSG_FAILED_STATUS = 3;

    /**
     * Eight bits per byte divided by 1024 bits per kilobit gives 1/128, so 1024 bytes per second
     * is 8 kilobits per second.
     */
    private static final double BYTE_TO_KILOBIT = (1d / 128d);

    private static final double KILOBIT_TO_MEGABIT = (1d / 1024d);

    /**
     * Kilobits per second below which networkType reports EDGE; 22528 bytes per second gives
     * exactly 176.0 and counts as 3G.
     */
    private static final double EDGE_THRESHOLD = 176.0;

    private static final String TAG = SpeedTestLauncher.class.getSimpleName();
    //endregion

    //region UI elements

    private Button mBtnStart;

    private TextView mTxtSpeed;

    private TextView mTxtProgress;

    private TextView mTxtConnectionSpeed;

    private TextView mTxtNetwork;
    private Button btnClick;
    private ProgressBar updateProgress;

    /**
     * Pattern "##.##" prints at most two fraction digits, so 11.71875 is shown as 11.72.
     */
    private DecimalFormat mDecimalFormater;

    /**
     * The latency that MSG_UPDATE_CONNECTION_TIME last reported, in milliseconds.
     */
    private int mConnectionLatency;
    //endregion


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Created before the Start button is wired, so the handler has it whenever a progress
        // message arrives.
        mDecimalFormater = new DecimalFormat("##.##");
        setContentView(R.layout.main);
        bindListeners();
    }

    private void bindListeners() {
        mBtnStart = (Button) findViewById(R.id.btnStart);
        mTxtSpeed = (TextView) findViewById(R.id.speed);
        mTxtConnectionSpeed = (TextView) findViewById(R.id.connectionspeeed);
        mTxtProgress = (TextView) findViewById(R.id.progress);
        mTxtNetwork = (TextView) findViewById(R.id.networktype);

        btnClick = (Button) findViewById(R.id.btnClick);
        updateProgress = (ProgressBar) findViewById(R.id.updateProgress);
        updateProgress.setMax(EXPECTED_SIZE_IN_BYTES + 8975);
        btnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProgressBarVisibility(true);
                mTxtSpeed.setText("Test started");
                mBtnStart.setEnabled(false);
                mTxtNetwork.setText(R.string.network_detecting);

                // The download must run off the main thread. The button stays disabled until
                // MSG_COMPLETE_STATUS or MSG_FAILED_STATUS re-enables it.
                new Thread(mWorker).start();
            }
        });
    }

    //region Handlers
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // The handler was built with the no-argument constructor while the activity was
            // constructed on the main thread, so these cases run on the main thread and may touch
            // views.
            switch (msg.what) {

                case MSG_UPDATE_STATUS:
                    final SpeedInfo downloadInfo = (SpeedInfo) msg.obj;

                    mTxtSpeed.setText(String.format(getResources().getString(R.string.update_speed), mDecimalFormater.format(downloadInfo.kilobits)));
                    mTxtProgress.setText(String.format(getResources().getString(R.string.update_downloaded), msg.arg2, EXPECTED_SIZE_IN_BYTES));
                    // Progress is counted in bytes, matching the maximum set from
                    // EXPECTED_SIZE_IN_BYTES in bindListeners.
                    updateProgress.setProgress(msg.arg2);
                    break;

                case MSG_COMPLETE_STATUS:
                    final SpeedInfo downloadInfo2 = (SpeedInfo) msg.obj;
                    // Shows total bytes and the average speed over the whole read, not the last
                    // interval.
                    mTxtSpeed.setText(String.format(getResources().getString(R.string.update_downloaded_complete), msg.arg1, downloadInfo2.kilobits));
                    mTxtProgress.setText(String.format(getResources().getString(R.string.update_downloaded), msg.arg1, EXPECTED_SIZE_IN_BYTES));

                    //Automatically detect connection class based on download speed
                    if (networkType(downloadInfo2.kilobits) == 1) {

                        mTxtNetwork.setText(R.string.network_3g);
                    } else {

                        mTxtNetwork.setText(R.string.network_edge);
                    }
                    // The record is written on the main thread before Start is enabled again.
                    saveRecord(downloadInfo2.kilobits);
                    //Enable the btnStart button once the download is complete
                    mBtnStart.setEnabled(true);
                    break;

                case MSG_FAILED_STATUS:
                    mTxtSpeed.setText("Test failed");
                    mBtnStart.setEnabled(true);
                    break;

                case MSG_UPDATE_CONNECTION_TIME:
                    // Kept so saveRecord can store the latency of this test.
                    mConnectionLatency = msg.arg1;

                    mTxtConnectionSpeed.setText(String.format(getResources().getString(R.string.update_connectionspeed), msg.arg1));
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Each Start click runs this on a fresh thread; all counters are locals, so runs share only
     * the handler and the fields it writes.
     */
    private final Runnable mWorker = new Runnable() {
        @Override
        public void run() {
            InputStream stream = null;

            try {
                int bytesIn = 0;
                int bytesTemp = 0;
                // The system property internetmeter.download.url points the test at another server.
                final String downloadFileUrl = System.getProperty("internetmeter.download.url", "http://www.sample-videos.com/video/mp4/360/big_buck_bunny_360p_1mb.mp4");

                final long startCon = System.currentTimeMillis();
                final URL url = new URL(downloadFileUrl);
                final URLConnection con = url.openConnection();
                // With caches off, a repeated test downloads the file again rather than reading a
                // stored copy.
                con.setUseCaches(false);
                con.connect();

                // Time in milliseconds from start until the connection is made, sent as an int.
                final long connectionLatency = System.currentTimeMillis() - startCon;

                stream = con.getInputStream();

                //Report Connection latency
                final Message msgUpdateConnection = Message.obtain(mHandler, MSG_UPDATE_CONNECTION_TIME);
                msgUpdateConnection.arg1 = (int) (connectionLatency);
                mHandler.sendMessage(msgUpdateConnection);

                long updateStart;
                long updateDelta = 0l;
                final long start = System.currentTimeMillis();
                int currentByte = 0;

                updateStart = System.currentTimeMillis();
                // updateDelta is recomputed after each byte, so the threshold check sees it on the
                // next byte; the loop ends when read returns -1.
                while ((currentByte = stream.read()) != -1) {

                    bytesIn++;
                    bytesTemp++;

                    if (updateDelta >= UPDATE_THRESHOLD) {

                        // Integer percent of the expected size, for example 524288 bytes gives 50;
                        // a response larger than EXPECTED_SIZE_IN_BYTES can pass 100.
                        final int progressPercentage = (int) ((double) bytesIn / (double) EXPECTED_SIZE_IN_BYTES * 100d);
                        //Update progress bar
                        final Message msg = Message.obtain(mHandler, MSG_UPDATE_STATUS, calculate(updateDelta, bytesTemp));
                        msg.arg1 = progressPercentage;
                        msg.arg2 = bytesIn;

                        mHandler.sendMessage(msg);

                        // Restarting the interval clock and bytesTemp makes the next message
                        // report only bytes read since this one.
                        updateStart = System.currentTimeMillis();
                        bytesTemp = 0;
                    }

                    updateDelta = System.currentTimeMillis() - updateStart;
                }

                // Measured from just after the latency report, so connection time is left out of
                // the final speed.
                long downloadTime = (System.currentTimeMillis() - start);
                // Guards calculate against division by zero when the read finishes within the same
                // millisecond.
                if (downloadTime == 0) {
                    downloadTime = 1;
                }

                //Finished downloading file
                final Message msg = Message.obtain(mHandler, MSG_COMPLETE_STATUS, calculate(downloadTime, bytesIn));
                msg.arg1 = bytesIn;

                mHandler.sendMessage(msg);

            } catch (MalformedURLException e) {
                Log.e(TAG, e.toString());
                mHandler.sendEmptyMessage(MSG_FAILED_STATUS);
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                mHandler.sendEmptyMessage(MSG_FAILED_STATUS);
            } finally {
                // The stream is closed on every path that opened it; an error while closing is
                // ignored.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (final IOException ex) {
                    }
                }
            }

        }
    };
    //endregion

    //region Calculate SpeedInfo
    private SpeedInfo calculate(final long downloadTime, final long bytesIn) {
        // downloadTime must be above zero: progress calls pass at least UPDATE_THRESHOLD and the
        // final call is clamped to 1.
        final SpeedInfo info = new SpeedInfo();
        // Multiplying first keeps whole bytes: 1500 bytes in 1000 ms gives 1500 bytes/s, then
        // 1500 / 128 = 11.71875 kilobits.
        final long bytespersecond = bytesIn * 1000 / downloadTime;
        final double kilobits = bytespersecond * BYTE_TO_KILOBIT;
        // Continuing the example, 11.71875 kilobits is about 0.0114 megabits.
        final double megabits = kilobits * KILOBIT_TO_MEGABIT;
        info.downspeed = bytespersecond;
        info.kilobits = kilobits;
        info.megabits = megabits;

        return info;
    }
    //endregion

    /**
     * Saves the finished test to History: the active network's type ("WIFI", else "MOBILE"), the
     * latency and the average speed, as History shows them.
     */
    private void saveRecord(final double kilobits) {
        final NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final String type = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
        // Each call opens a new DatabaseHelper and adds one record whose ping and speed texts come
        // from string resources.
        new DatabaseHelper(this).addNetworkRecord(new DbModel(type, getString(R.string.history_ping, mConnectionLatency),
                getString(R.string.history_speed, kilobits)));
    }

    /**
     * Returns 1 unless kbps is below EDGE_THRESHOLD; for example 175.9 gives 0 and 176.0 gives 1.
     */
    private int networkType(final double kbps) {
        int type = 1;//3G

        if (kbps < EDGE_THRESHOLD) {
            type = 0;//EDGE
        }

        return type;
    }

    //region SpeedInfo
    private static class SpeedInfo {
        /**
         * Fields are public and set only by calculate; instances reach the handler through
         * Message.obj.
         */
        public double kilobits = 0;
        public double megabits = 0;
        public double downspeed = 0;
    }
    //endregion

    @Override
    public void initalize() {

    }

}
