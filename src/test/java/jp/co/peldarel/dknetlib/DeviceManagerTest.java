/*
 * Runs the device library directly under Robolectric on the network the rule provides. The test
 * takes the shared manager, searches until the finish callback fires and checks the names of the
 * adapters found. It then reads one adapter's control info, turns its power on, sends it back and
 * reads it again. Results arrive through listener callbacks, so each one is stored in an atomic
 * holder and the test polls for it.
 */
package jp.co.peldarel.dknetlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.peldarel.dknetlib.core.DKNetManager;
import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.ISearchResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaControlData;
import jp.co.peldarel.dknetlib.dk.data.DKBaseDevice;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.testsupport.LanTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library as the app joins it, against the stand-in adapters of the private LAN. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    @Rule
    public final LanTest lanTest = new LanTest();

    private DKNetManager mManager;

    @Test
    public void searchFindsBothAdaptersAndAControlSetIsSeenByTheNextGet() {
        mManager = DKNetManager.getSharedInstance(RuntimeEnvironment.getApplication());
        // Atomic holders make a value set in a callback visible to the polling test thread.
        final AtomicBoolean finished = new AtomicBoolean();
        mManager.getDeviceManager().search(new ISearchListener() {
            @Override
            public void onAddDevice(ISearchResult result) {
            }

            @Override
            public void onSearchFinished(ISearchResult result) {
                finished.set(true);
            }
        }, null);
        // Fails if the search has not reported its end within 40000 ms.
        assertTrue(LanTest.waitFor(finished::get, 40000));

        List<String> names = new ArrayList<>();
        DKNode living = null;
        for (DKNode node : mManager.getDeviceManager().getNodes()) {
            // Each node's first device supplies the name. The node at one fixed address is kept
            // for the control steps.
            names.add(((DKBaseDevice) node.getDevice().get(0)).getName());
            if (node.getInfo().getAddr().equals("10.77.0.11")) {
                living = node;
            }
        }
        // Sorting makes the check independent of the order in which the adapters answered.
        Collections.sort(names);
        assertEquals(Arrays.asList("Bedroom", "Living room"), names);

        // As the unit list switches a unit on: read its control info, change the power, send it whole.
        assertEquals(ResultType.OK, request(false, living, null).getType());
        // After the OK get, the data manager holds the decoded control info for this node. The
        // test edits that object in place.
        DKNetRaControlData control = (DKNetRaControlData) mManager.getDataManager().get(living, DataType.DKControlInfo);
        assertFalse(control.getInfo().getPower());
        control.getInfo().setPower(true);
        // The whole edited object is sent in a set with the same request type.
        assertEquals(ResultType.OK, request(true, living, control).getType());

        // A fresh get reads the adapter again, so a true power value shows that the adapter kept
        // the change.
        IResponseResult read = request(false, living, null);
        assertTrue(((DKNetRaControlData) read.getData()).getInfo().getPower());
    }

    private IResponseResult request(boolean set, DKNode node, DKNetData data) {
        // One reference serves both callbacks, so the same helper works for get and set. It holds
        // only the first result the test reads.
        final AtomicReference<IResponseResult> done = new AtomicReference<>();
        DKRequestParam param = new DKRequestParam();
        param.setType(RequestType.DKControlInfo);
        param.setData(data);
        param.setListener(new IRequestListener() {
            @Override
            public void onGetFinished(IRequester requester, IResponseResult result) {
                done.set(result);
            }

            @Override
            public void onSetFinished(IRequester requester, IResponseResult result) {
                done.set(result);
            }
        });
        // The same param object goes to either set or get. For a get, its data is null.
        if (set) {
            mManager.getRequestManager().set(node, param);
        } else {
            mManager.getRequestManager().get(node, param);
        }
        // Fails when no callback arrives within 20000 ms.
        assertTrue(LanTest.waitFor(() -> done.get() != null, 20000));
        return done.get();
    }
}
