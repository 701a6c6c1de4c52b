package unnamed;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.ServerSocket;

import main.PoppingManiaMIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
   private HttpServer server;

   @Before
   public void setUp() throws Exception {
      server = ScoreServer.start(0);
      PoppingManiaMIDlet.onlineUrl = "http://localhost:" + server.getAddress().getPort() + "/scores";
   }

   @After
   public void tearDown() {
      server.stop(0);
   }

   private Config submit(String user, String name, String score) throws Exception {
      Config.userId = user;
      Config config = new Config(null);
      config.beginRequest();
      config.addParam(name, score);
      config.sendRequest();
      return config;
   }

   @Test
   public void submittedScoresComeBackAsTheList() throws Exception {
      submit("u1", "ann", "50");
      submit("u2", "bob lee", "70");
      Config config = submit("u1", "ann", "20");
      assertEquals("YES", Config.serverResponse);
      assertEquals(2, config.itemCount);
      assertEquals("bob lee", config.records[0].text);
      assertEquals(70, config.records[0].count);
      assertEquals(50, config.records[1].count);
   }

   @Test
   public void refusedSubmissionAnswersNo() throws Exception {
      Config config = submit("", "ann", "50");
      assertEquals("NO", Config.serverResponse);
      assertEquals(0, config.itemCount);
   }

   @Test
   public void unreachableServerIsAConnectionError() throws Exception {
      try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
         PoppingManiaMIDlet.onlineUrl = "http://localhost:" + closed.getLocalPort() + "/scores";
      }
      submit("u1", "ann", "50");
      assertEquals("Connection Error.", Config.serverResponse);
   }
}
