/*
 * Checks that the upload service works through queued offline calls: a sign call with coordinates
 * reaches the test server's signs list and leaves the queue, while one without them stays queued,
 * adds no sign, and the service still stops itself.
 */
package com.dortalio.manage.service;

import com.dortalio.ServerTestCase;
import com.dortalio.dao.OffLineDataDao;
import com.dortalio.manage.rest.bean.OffLineData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;

public class UpOffLineDataServiceTest extends ServerTestCase {

    /**
     * Every row gets status "1", employee "12" and version "1.0", the values the lookups below
     * query by.
     */
    private static OffLineData call(String uuid, String json) {
        OffLineData data = new OffLineData();
        data.setUuId(uuid);
        data.setJson(json);
        data.setDatastatus("1");
        data.setEmployeeId("12");
        data.setVersion("1.0");
        data.setServer("employeeserver");
        data.setMethod("SignMark");
        return data;
    }

    @Test
    public void acceptedCallIsRemovedAndRefusedOneKept() throws Exception {
        loggedIn("12");
        OffLineDataDao dao = new OffLineDataDao(context);
        dao.insertOffLineData(call("accepted", "{\"Type\":\"0\",\"LAT\":\"31.2\",\"LON\":\"121.4\"}"));
        final ServiceController<UpOffLineDataService> service = Robolectric.buildService(UpOffLineDataService.class).create();
        await(() -> dao.getFirstOffLineDataByType("1", "12", "1.0") == null);
        assertEquals(1, server.list("signs").size());

        dao.insertOffLineData(call("refused", "{\"Type\":\"0\"}"));
        final ServiceController<UpOffLineDataService> again = Robolectric.buildService(UpOffLineDataService.class).create();
        // The refused row stays queued, so the second run is awaited by its stopping itself rather
        // than by an empty queue.
        await(() -> org.robolectric.Shadows.shadowOf(again.get()).isStoppedBySelf());
        assertEquals("refused", dao.getFirstOffLineDataByType("1", "12", "1.0").getUuId());
        assertEquals(1, server.list("signs").size());
    }
}
