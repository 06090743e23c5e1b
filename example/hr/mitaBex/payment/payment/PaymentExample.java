package hr.mitaBex.payment.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.Gson;

import gateway.GatewayStub;

import hr.alralor.pay2.view.WebtehWebView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: plays Flutter's part for the plug-in against the gateway stand-in and prints the
 * reply that Dart would get.
 *
 * <pre>mvn -B test -Dtest=PaymentExample -Dmethod=pay_cvv -Dargs=example/call.json</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentExample {

    @Test
    public void run() throws Exception {
        GatewayStub gateway = GatewayStub.start(System.getProperty("pgw.url"));
        try {
            Host host = new Host();
            PaymentPlugin.registerWith(host);
            Map<?, ?> args = args(System.getProperty("args", "example/call.json"));
            System.out.println(host.pay(System.getProperty("method", "pay_cvv"), args));
        } finally {
            gateway.stop();
        }
    }

    /** The call's arguments, read from a JSON file. */
    public static Map<?, ?> args(String path) throws Exception {
        return new Gson().fromJson(new String(Files.readAllBytes(Paths.get(path))), Map.class);
    }

    /**
     * Flutter's host: the activity, the registrar over it and the messenger of its channels.
     */
    public static class Host implements PluginRegistry.Registrar {
        private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        private final BinaryMessenger messenger = new BinaryMessenger();
        private final List<PluginRegistry.ActivityResultListener> listeners = new ArrayList<>();
        private int requestCode;
        public Reply reply;

        @Override
        public Activity activity() {
            return activity;
        }

        @Override
        public BinaryMessenger messenger() {
            return messenger;
        }

        @Override
        public PluginRegistry.Registrar addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
            listeners.add(listener);
            return this;
        }

        /** Sends method with args on channel "payment", as Dart does. */
        public void send(String method, Map<?, ?> args) {
            reply = new Reply();
            messenger.send("payment", new MethodCall(method, args), reply);
        }

        /** Takes the activity that the plug-in started for a result, with its request code. */
        public ShadowActivity.IntentForResult started() {
            return shadowOf(activity).getNextStartedActivityForResult();
        }

        /** Creates the PaymentWebView that the plug-in started, as Android does. */
        public PaymentWebView open() {
            ShadowActivity.IntentForResult started = started();
            requestCode = started.requestCode;
            return Robolectric.buildActivity(PaymentWebView.class, started.intent).setup().get();
        }

        /** Gives the finished screen's result to the listeners, as Android does; returns the reply. */
        public Reply finish(PaymentWebView screen) {
            Intent data = shadowOf(screen).getResultIntent();
            for (PluginRegistry.ActivityResultListener listener : listeners) {
                listener.onActivityResult(requestCode, shadowOf(screen).getResultCode(), data);
            }
            return reply;
        }

        /** A whole call: send, open the screen, browse until it finishes and reply. */
        public Reply pay(String method, Map<?, ?> args) throws Exception {
            send(method, args);
            PaymentWebView screen = open();
            browse(screen);
            return finish(screen);
        }
    }

    public static WebtehWebView webView(PaymentWebView screen) {
        return (WebtehWebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Plays the browser: fetches the page that the web view loaded without following redirects,
     * and hands each redirect to the web view's client until the screen finishes.
     */
    public static void browse(PaymentWebView screen) throws Exception {
        WebtehWebView view = webView(screen);
        String url = shadowOf(view).getLastLoadedUrl();
        while (!screen.isFinishing()) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            if (location == null) {
                break;
            }
            url = new URL(new URL(url), location).toString();
            view.getWebViewClient().shouldOverrideUrlLoading(view, url);
        }
    }

    /** The reply that Dart gets. */
    public static class Reply implements MethodChannel.Result {
        public String kind;
        public Object value;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            value = errorCode;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            return kind + (value == null ? "" : ": " + value);
        }
    }
}
