/*
 * Runs Config's score requests over HTTP against a local ScoreServer, which is started on a free
 * port for each test and stopped after it. A request is begun, given a name and a score, and then
 * sent. The answer's status lands in the static Config.serverResponse, and its lines become the
 * records list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import com.javaground.android.AndroidBridgeActivity;

import java.net.InetAddress;
import java.net.ServerSocket;

import main.PoppingManiaMIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
   private HttpServer server;

   @Before
   public void setUp() throws Exception {
      // Port 0 lets the system pick a free port, and the URL is built from the port actually
      // bound.
      server = ScoreServer.start(0);
      PoppingManiaMIDlet.onlineUrl = "http://localhost:" + server.getAddress().getPort() + "/scores";
   }

   @After
   public void tearDown() {
      server.stop(0);
   }

   private Config submit(String user, String name, String score) throws Exception {
      Config.userId = user;
      // Built with no game, so only the request and its parsed answer are checked.
      Config config = new Config(null);
      config.beginRequest();
      config.addParam(name, score);
      config.sendRequest();
      return config;
   }

   @Test
   public void answerLinesBecomeTheList() throws Exception {
      submit("u1", "ann", "50");
      Config config = submit("u2", "bob lee", "70");
      // The second answer lists both entries with the higher score first, and a name with a space
      // comes back whole.
      assertEquals("YES", Config.serverResponse);
      assertEquals(2, config.itemCount);
      assertEquals("bob lee", config.records[0].text);
      assertEquals(70, config.records[0].count);
      assertEquals(50, config.records[1].count);
   }

   @Test
   public void scoreSentAfterAGameIsInTheListReadFromTheMenu() {
      DisplayBridge.setActivity(Robolectric.buildActivity(AndroidBridgeActivity.class).get());
      new GameScreen(null);
      GameScreen2 game = new GameScreen2();
      game.scoreTable = new LeaderboardScreen(GameScreen.instance, game);
      Config.userId = "device-1";
      game.onlineScores = new Config(game);
      game.scoreTable.name = "ann";
      game.scoreTable.score = 120;
      // Game state 16, "send": the connecting screen's request with name and score.
      ConnectingScreen.requestScreen = 18;
      new ConnectingScreen(game).run();
      // Menu screen 6, the online table: a request with the user only.
      ConnectingScreen.requestScreen = 6;
      new ConnectingScreen(game).run();
      assertEquals("YES", Config.serverResponse);
      assertEquals(1, game.onlineScores.itemCount);
      assertEquals("ann", game.onlineScores.records[0].text);
      assertEquals(120, game.onlineScores.records[0].count);
   }

   @Test
   public void unreachableServerIsAConnectionError() throws Exception {
      // The socket closes as the try block ends, so the URL names a loopback port that just had a
      // listener and now has none.
      try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
         PoppingManiaMIDlet.onlineUrl = "http://localhost:" + closed.getLocalPort() + "/scores";
      }
      submit("u1", "ann", "50");
      assertEquals("Connection Error.", Config.serverResponse);
   }
}
