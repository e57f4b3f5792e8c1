package com.selnelix.palmbusnew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.selnelix.Screens;
import com.selnelix.sql.RealbusxlMessageEntity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import backend.DataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A stop's page: every line serving it, both ways, live; a page opens that line's real-time screen. */
@RunWith(RobolectricTestRunner.class)
public class StopPageTest {

    @Before
    public void setUp() throws Exception {
        Screens.agreed();
    }

    private static BusstopLine open(DataSet.Place p) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusstopLine.class);
        intent.putExtra("zdname", "塔城路博乐路");
        intent.putExtra("latitude", String.valueOf(p.lat));
        intent.putExtra("longitude", String.valueOf(p.lon));
        return Screens.open(BusstopLine.class, intent);
    }

    @Test
    public void linesAtStopOpenRealtime() throws Exception {
        DataSet.Place p = DataSet.get().stops.get("塔城路博乐路");
        BusstopLine stop = open(p);
        Screens.waitFor(() -> !Screens.texts(stop).contains("查询中..."));
        assertEquals("塔城路博乐路", Screens.texts(stop).get(0));
        List<View> pages = Screens.all(stop.findViewById(R.id.busstop_listview), R.id.bussTopItem_Layou);
        // 10:00: nothing on the way towards 嘉定东站 yet, its next departure instead
        assertEquals(Arrays.asList("嘉定1路10:06发车嘉定西站→嘉定东站首班05:30末班22:00", "嘉定1路还有3站嘉定东站→嘉定西站首班05:40末班22:10",
                "嘉定2路还有4站塔城路洪德路→洪德路永盛路首班06:00末班21:00"), pages.stream().map(Screens::line).collect(Collectors.toList()));
        // ten minutes later a pull shows the bus that left at 10:06 on its way
        System.setProperty("palmbus.now", "10:10");
        Screens.pull(stop.findViewById(R.id.busstop_listview));
        Screens.waitFor(() -> Screens.line(stop.findViewById(R.id.busstop_listview)).contains("嘉定1路还有1站嘉定西站"));
        pages = Screens.all(stop.findViewById(R.id.busstop_listview), R.id.bussTopItem_Layou);
        assertEquals("嘉定1路还有1站嘉定西站→嘉定东站首班05:30末班22:00", Screens.line(pages.get(0)));
        // the stop's own id and direction go with the line
        pages.get(1).performClick();
        assertOpens(Realbus4_NowBus.class, "嘉定1路", "8", "1", shadowOf(stop).getNextStartedActivity());
        pages.get(2).performClick();
        assertOpens(Realbus4_NowBus2.class, "嘉定2路", "5", "0", shadowOf(stop).getNextStartedActivity());
    }

    @Test
    public void pullAfterNoLineLoadsAgain() throws Exception {
        // the server has the stop under another name at first: no line; a pull once it is back shows them
        DataSet.Place p = DataSet.get().stops.get("塔城路博乐路");
        BusstopLine stop;
        try {
            p.name = "塔城路博乐路站";
            stop = open(p);
        } finally {
            p.name = "塔城路博乐路";
        }
        View list = stop.findViewById(R.id.busstop_listview);
        assertEquals(0, Screens.all(list, R.id.bussTopItem_Layou).size());
        Screens.pull(list);
        Screens.waitFor(() -> !Screens.all(list, R.id.bussTopItem_Layou).isEmpty());
        assertEquals(3, Screens.all(list, R.id.bussTopItem_Layou).size());
    }

    private static void assertOpens(Class<?> screen, String line, String zdid, String flag, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("two", zdid, flag, line),
                Arrays.asList(intent.getStringExtra("tag"), intent.getStringExtra("zdid"), intent.getStringExtra("flag"),
                        ((RealbusxlMessageEntity) intent.getSerializableExtra("xlentity")).getXllinename()));
    }
}
