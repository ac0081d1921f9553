/*
 * Starts the API server with the loaded catalogue, points the JVM's HTTP proxy properties at its
 * port, builds SplashActivity and follows the activity it starts until the home screen shows a
 * user name. It then prints the home screen's labels, draws the window into a bitmap and writes it
 * as a PNG file, and stops the server.
 */
import static com.app.speedup.AppTestSupport.launch;
import static com.app.speedup.AppTestSupport.nextStarted;
import static com.app.speedup.AppTestSupport.text;
import static com.app.speedup.AppTestSupport.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.app.speedup.R;
import com.app.speedup.ui.HomepageActivity;
import com.app.speedup.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.ApiServer;

/**
 * The host's part of a start: the API replacement on 127.0.0.1, the proxy setting that points the
 * app's server list at it, then the app from its launcher screen to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(ApiServer.loadCatalogue()).start(0);
        // The proxy properties are set before any activity is built, so the app's first requests
        // already go through the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // nextStarted waits for the splash screen to start another activity, and launch builds it;
        // if that activity is not a HomepageActivity, the assignment throws ClassCastException.
        HomepageActivity home = launch(nextStarted(splash));
        // The user info arrives through an asynchronous callback, so the main looper is run until
        // the name is filled in or 15 seconds pass.
        waitFor(() -> text(home, R.id.userName).length() > 0);

        System.out.println("Home screen");
        System.out.println("  user:       " + text(home, R.id.userName));
        System.out.println("  membership: " + text(home, R.id.vipUserName));
        System.out.println("  VIP until:  " + text(home, R.id.vipTimeTo));
        System.out.println("  line:       " + text(home, R.id.locationName));
        System.out.println("  route mode: " + text(home, R.id.changeRout));

        // The decor view has its size only after setup() has laid it out; a zero width or height
        // would make createBitmap throw IllegalArgumentException.
        View root = home.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Under NATIVE graphics mode the draw produces real pixels rather than an empty bitmap.
        root.draw(new Canvas(screen));
        // The relative path resolves against the working directory, and FileOutputStream throws
        // FileNotFoundException if target/ does not exist.
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getAbsolutePath());
        server.stop();
    }
}
