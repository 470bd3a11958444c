/*
 * Runs device searches, either on the local network or through a remote server, and keeps the list
 * of found nodes. search() builds a fresh local or remote manager with this object as its
 * listener. onAddDevice merges each node into mNodes and into a per-search list, mTemps. It then
 * forwards the result to a DataSearchListenerWrapper, which stores node data in the static
 * DataManager and calls the caller's listener. onSearchFinished swaps in the per-search list on
 * success. An optional Timer reruns the last search every minute, and two static helpers read a
 * checksum and a size near the end of a bundled firmware asset.
 */
package jp.co.peldarel.dknetlib;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import jp.co.peldarel.dknetlib.core.DataManager;
import jp.co.peldarel.dknetlib.core.ISearchFilter;
import jp.co.peldarel.dknetlib.core.ISearchResult;
import jp.co.peldarel.dknetlib.core.data.DKNetStatusData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.INode;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKLocalDeviceManager;
import jp.co.peldarel.dknetlib.dk.data.DKLoginInfo;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRemoteDeviceManager;
import jp.co.peldarel.dknetlib.dk.data.DKServer;
import jp.co.peldarel.dknetlib.dk.net.DKSearchFilter;

public class DeviceManager implements ISearchListener {
    private DKLocalDeviceManager mDKLocalMng;
    private DKRemoteDeviceManager mDKRemoteMng;
    /**
     * Holds the login of the latest search, where null means local. isSearching and the timer's
     * rerun both read it.
     */
    private DKLoginInfo mLoginInfo = null;
    
    private ISearchFilter mFilter;
    private DKServer mServer;
    /**
     * mNodes is the merged list that callers read. mTemps collects only the nodes found since the
     * current search began, and replaces mNodes when a search ends with OK, so nodes not seen
     * again drop out.
     */
    private ArrayList<DKNode> mNodes = new ArrayList<DKNode>();
    private ArrayList<DKNode> mTemps = new ArrayList<DKNode>();
    
    /**
     * Static, so one DataManager serves every DeviceManager. It must be set before the first
     * search with a new listener, because the wrapper copies the reference when it is created.
     */
    private static DataManager mDataManager;
    /**
     * Holds the wrapper, not the caller's own listener.
     */
    private ISearchListener mListener;
    
    private Timer mTimer;
    private boolean mIsTimer = false;
    
    public DeviceManager(DKSearchFilter filter, DKServer server) {
        mFilter = filter;
        mServer = server;
    }
    
    public void search(ISearchListener listener, DKLoginInfo login) {
        // A wrapper or a null passed in is not assigned, so mListener keeps its previous value.
        // This lets the timer pass mListener back in without wrapping it a second time.
        if (listener != null && (listener instanceof DataSearchListenerWrapper) == false) {
            mListener = new DataSearchListenerWrapper(listener);
            ((DataSearchListenerWrapper)mListener).setDataManager(mDataManager);
        }
        
        // Starts a fresh per-search list. mNodes stays as it is until the search finishes with OK.
        mTemps.clear();
        mLoginInfo = login;
        
        if (login == null) {
            // Local
            Log.v("", "onSearch --- local");
            // An earlier manager of the same kind is cancelled before a new one is built with the
            // current filter.
            if (mDKLocalMng != null) {
                mDKLocalMng.cancel();
            }
            mDKLocalMng = new DKLocalDeviceManager(mFilter);
            mDKLocalMng.search(this);
        } else {
            // Remote
            Log.v("", "onSearch --- remote");
            if (mDKRemoteMng != null) {
                mDKRemoteMng.cancel();
            }
            // The remote manager also takes the current server and gets the login with its search
            // call.
            mDKRemoteMng = new DKRemoteDeviceManager(mServer, mFilter);
            mDKRemoteMng.search(this, mLoginInfo);
        }
    }
    
    public void cancel() {
        if (mDKLocalMng != null) {
            mDKLocalMng.cancel();
        }
        if (mDKRemoteMng != null) {
            mDKRemoteMng.cancel();
        }
    }
    
    public static void setDataManager(DataManager manager) {
        mDataManager = manager;
    }
    
    /**
     * Follows mLoginInfo, so it reports on the kind of search that started last.
     */
    public boolean isSearching() {
        if (mLoginInfo == null) {
            return mDKLocalMng.isSearching();
        } else {
            return mDKRemoteMng.isSearching();
        }
    }
    
    public void startTimer() {
        // Calling this again while the timer is running changes nothing.
        if (mIsTimer == false) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            mTimer = new Timer();
            
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    search(mListener, mLoginInfo);
                }
            };
            // The first rerun comes after 60 seconds and the next ones every 60 seconds. Each runs
            // on the Timer's own thread and repeats the last listener and login.
            mTimer.schedule(tt, TimeUnit.SECONDS.toMillis(60), 1000L * 60);
            
        }
        mIsTimer = true;
    }
    
    public void stopTimer() {
        mIsTimer = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
    
    public boolean isTimer() {
        return mIsTimer;
    }

    public ArrayList<DKNode> getNodes() {
        return mNodes;
    }
    
    /**
     * Clears only mNodes. mTemps and the managers' own lists stay untouched.
     */
    public void clearNodes() {
        mNodes.clear();
    }
    
    public ArrayList<DKNode> getLocalNodes() {
        return mDKLocalMng.getNodes();
    }
    
    public ArrayList<DKNode> getRemoteNodes() {
        return mDKRemoteMng.getNodes();
    }
    
    public INode getServerNode() {
        return mServer;
    }
    
    /* 
     * Reads the firmware checksum from the first file in the given assets folder
     */
    public static String getFirmwareCheckSum(Context mContext, String assetsFolder) {
        // Returns "0" when the folder is empty, cannot be listed or the read fails, since checkSum
        // keeps its starting value.
        int checkSum = 0;
        String[] assetsFileName = new String[0];
        
        try {
            assetsFileName = mContext.getAssets().list(assetsFolder);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        
        if (assetsFileName.length != 0) {
            InputStream mInput = null;
            byte[] mRead = new byte[2]; //checksum takes 2 bytes
            
            try {
                // Only the first name in the asset list is read.
                String assetsFilePath = assetsFolder + "/" + assetsFileName[0];
                mInput = mContext.getAssets().open(assetsFilePath);
                // available() is taken as the file length, so the checksum's two bytes end exactly
                // where the 4-byte size read by getFirmwareFileSize begins (14 - 2 = 12).
                mInput.skip(mInput.available()-14); // the checksum starts 14 bytes before the end of the file
                mInput.read(mRead, 0, 2); //checksum takes 2 bytes
                ByteBuffer bb = ByteBuffer.wrap(mRead).order(ByteOrder.LITTLE_ENDIAN);//ByteBuffer defaults to big endian, the file stores little endian
                // The mask keeps the value unsigned. Bytes 0x34 0x12 give 0x1234 = 4660, and 0xFF
                // 0xFF give 65535, not -1.
                checkSum = bb.getShort() & 0x0000FFFF;//read the 2 bytes as an unsigned value
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if(mInput!=null) {
                        mInput.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return  Integer.toString(checkSum);
    }
    
    /*
     * Reads the firmware file size from the first file in the given assets folder
     */
    public static String getFirmwareFileSize(Context mContext, String assetsFolder) {
        // Returns "0" on the same empty or failing cases as getFirmwareCheckSum.
        long fileSize = 0;
        String[] assetsFileName = new String[0];
        
        try {
            assetsFileName = mContext.getAssets().list(assetsFolder);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        
        if (assetsFileName.length != 0) {
            InputStream mInput = null;
            byte[] mRead = new byte[4]; //size takes 4 bytes
            
            try {
                String assetsFilePath = assetsFolder + "/" + assetsFileName[0];
                mInput = mContext.getAssets().open(assetsFilePath);
                mInput.skip(mInput.available()-12); // the size starts 12 bytes before the end of the file
                mInput.read(mRead, 0, 4); //size takes 4 bytes
                ByteBuffer bb = ByteBuffer.wrap(mRead).order(ByteOrder.LITTLE_ENDIAN);//ByteBuffer defaults to big endian, the file stores little endian
                // The mask widens the value to unsigned. Bytes 00 00 01 00 give 65536, and FF FF
                // FF FF give 4294967295 instead of -1.
                fileSize = (long)bb.getInt() & 0xFFFFFFFFL; //size stored as a 4-byte int
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if(mInput!=null) {
                        mInput.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return  Long.toString(fileSize);
    }
    
    /**
     * A manager that no search has created yet takes mFilter and mServer when its search starts.
     */
    public void updateFilter(ISearchFilter filter) {
        mFilter = filter;
        
        if (mDKLocalMng != null) {
            mDKLocalMng.updateFilter(filter);
        }
        if (mDKRemoteMng != null) {
            mDKRemoteMng.updateFilter(filter);
        }
    }
    
    public void updateServer(DKServer server) {
        // The local manager is built without a server, so only the remote one is updated.
        mServer = server;
        if (mDKRemoteMng != null) {
            mDKRemoteMng.updateServer(server);
        }
    }
    
    /**
     * Returns the auth map of the first node in mNodes whose "id" is present and not empty, or
     * null if there is none. A node that throws NullPointerException, such as one with no auth
     * map, is logged and skipped.
     */
    public HashMap<String, String> getExistAccount() {
        for (DKNode node : mNodes) {
            try {
                if (node.getAuthInfo().containsKey("id") && ((String)node.getAuthInfo().get("id")).equals("") == false) {
                    Log.v("", "Account ID : " + (String)node.getAuthInfo().get("id"));
                    return node.getAuthInfo();
                }
            } catch (NullPointerException e) {
                Log.e("", "NullPointerException in " + this.getClass().getName());
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onAddDevice(ISearchResult result) {
        for (DKNode node : result.getNodes()) {
            if (node.isRemote() == false) {
                // Local -- lock password 
                try {
                    // Reads the status stored by an earlier search, since the wrapper stores this
                    // result's status only after the loop, when mListener is called. A missing
                    // entry throws NullPointerException and leaves the lock as the node reported
                    // it.
                    DKNetStatusData statusData = (DKNetStatusData) mDataManager.get(node, DataType.DKNetStatus);
                    String password = statusData.getLockPassword();
                    node.updateLock(node.getInfo().isLockEnabled(), password);
                } catch (NullPointerException e) {
                    Log.v("", "Not found ...");
                }
            }
            // A node that isSame matches to a stored one replaces it. Breaking right after remove
            // stops the loop from going on over the changed list.
            for (DKNode prevNode : mNodes) {
                if (node.isSame(prevNode)) {
                    mNodes.remove(prevNode);
                    break;
                }
            }
            mNodes.add(node);
            mTemps.add(node);
        }
        
        // mListener is the wrapper, which stores the node data and then calls the caller's
        // listener.
        if (mListener != null) {
            mListener.onAddDevice(result);
        }
        
    }

    @Override
    public void onSearchFinished(ISearchResult result) {
        if (result.getType() == ResultType.OK) {
            // On OK, nodes found only in earlier searches are dropped. On any other result, mNodes
            // keeps the merged list.
            mNodes = new ArrayList<DKNode>(mTemps);
        }
        // The caller hears of the end only after the manager chosen by mLoginInfo has stopped
        // searching.
        if (mListener != null && isSearching() == false) {
            mListener.onSearchFinished(result);
        }
    }
}
