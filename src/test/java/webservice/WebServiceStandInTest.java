package webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The web service stand-in links the seed's device by a worker's PIN and then reports it linked. */
public class WebServiceStandInTest {

    private WebServiceStandIn ws;

    @Before
    public void start() throws Exception {
        ws = WebServiceStandIn.start(0);
    }

    @After
    public void stop() {
        ws.stop();
    }

    private String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ws.port() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(json.getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) body.write(buf, 0, n);
        in.close();
        return body.toString("UTF-8");
    }

    @Test
    public void linkByPinThenCheckStateAnswersLinked() throws Exception {
        String device = "{\"IMEI\":\"356938035643809\",\"tryControllerCode\":\"356938035643809\"}";
        assertTrue(post("Generals/CheckStateDevices", device).contains("\"isLinked\":0"));

        String wrong = post("Generals/LinkingDeviceToRoute", "{\"imei\":\"356938035643809\",\"pinWorker\":\"0000\"}");
        assertTrue(wrong.contains("\"status\":false"));

        String linked = post("Generals/LinkingDeviceToRoute", "{\"imei\":\"356938035643809\",\"pinWorker\":\"1111\"}");
        assertTrue(linked.contains("\"status\":true"));

        String state = post("Generals/CheckStateDevices", device);
        assertTrue(state.contains("\"isLinked\":1"));
        assertTrue(state.contains("\"idRoute\":10"));
        assertEquals("532913", WebServiceStandIn.encodeKey("482913", "150000"));
    }
}
