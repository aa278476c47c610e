package chatting;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Drives the program's own window, started through MainFrame.main. Only one socket can hold port
 * 5000, so every test shares that window and leaves it disconnected. Name order runs the animation
 * test first, so that its Connect is the one that creates the timer.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainFrameTest {

    /**
     * Set once by startProgram and shared by every test; the reflection helpers read private
     * fields from this instance.
     */
    static MainFrame frame;

    @BeforeClass
    public static void startProgram() throws Exception {
        // main runs off the JUnit thread so setup can poll for the window, and the daemon flag
        // keeps this thread from holding the JVM open after the tests.
        Thread program = new Thread(() -> MainFrame.main(new String[0]));
        program.setDaemon(true);
        program.start();
        // Polls the open frames until a showing one titled Chat Form exists; the cast fails if
        // that window is not a MainFrame.
        waitFor(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && "Chat Form".equals(f.getTitle())) {
                    frame = (MainFrame) f;
                }
            }
            return frame != null;
        });
    }

    @Test
    public void startShowsWindowThatReceivesOnPort5000() throws Exception {
        // Earlier tests leave entries in the shared list, so the check reads only the entry after
        // this count.
        int before = entries().size();
        receive("<b>hi</b>|rest");
        // Only the text before the bar is shown, with its markup escaped: "<b>hi</b>|rest" becomes
        // &lt;b&gt;hi&lt;/b&gt; in red, and "rest" is dropped.
        assertEquals("<HTML><FONT COLOR=RED><B>Your Friend : </B>&lt;b&gt;hi&lt;/b&gt;</HTML>", entries().get(before));

        // A second start finds port 5000 taken: it says so, then ends with status 1, which the
        // security manager turns into an exception here instead of ending the tests. Status 0
        // stays allowed, as setting EXIT_ON_CLOSE asks for it.
        List<Throwable> ended = new ArrayList<>();
        System.setSecurityManager(new SecurityManager() {
            // Left empty so everything else the tests do stays allowed while this manager is
            // installed.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (status == 1) {
                    throw new SecurityException("exit 1");
                }
            }
        });
        try {
            // The constructor runs on its own thread so this thread stays free to find and close
            // the message dialog it opens.
            Thread second = new Thread(() -> {
                try {
                    new MainFrame();
                } catch (SecurityException ex) {
                    ended.add(ex);
                }
            });
            second.start();
            assertEquals("Port 5000 is already in use", dialogText().trim());
            // join waits at most five seconds, and also makes the list written by the other thread
            // visible to the size check.
            second.join(5000);
            assertEquals(1, ended.size());
        } finally {
            // Removed in finally so the manager cannot affect later tests even when an assertion
            // fails.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void connectNeedsAnAddressAndTogglesState() throws Exception {
        AbstractButton button = component("connectButton");
        JLabel present = component("presentLabel");
        // An empty address must bring up the dialog and leave both the status label and the button
        // caption as they were.
        type("addressTextField", "");
        String status = present.getText();
        assertEquals("IP Address not given", clickForDialog("connectButton").trim());
        assertEquals(status, present.getText());
        assertEquals("Connect", button.getText());

        type("addressTextField", "127.0.0.1");
        click("connectButton");
        assertEquals("Connected", present.getText());
        assertEquals("Disconnect", button.getText());
        // Icons are matched by the end of their description, which holds the resource path.
        assertTrue(picture(button.getIcon()).endsWith("/noconnection.png"));

        click("connectButton");
        assertEquals("No Connection", present.getText());
        assertEquals("Connect", button.getText());
        assertTrue(picture(button.getIcon()).endsWith("/connection.png"));
    }

    @Test
    public void sendNeedsConnectionAndComesBackOverLoopback() throws Exception {
        int before = entries().size();
        // Markup in the text checks that both the local entry and the echoed one escape it.
        type("senderTextArea", "a <i>b</i>");
        assertEquals("Connection is not there", clickForDialog("sendButton").trim());
        assertEquals(before, entries().size());

        type("addressTextField", "127.0.0.1");
        click("connectButton");
        click("sendButton");
        // The sender area is cleared once the send has been handled.
        assertEquals("", ((JTextComponent) component("senderTextArea")).getText());
        // Two entries are expected: the local You line and the copy that arrives back on port 5000
        // from 127.0.0.1.
        waitFor(() -> entries().size() == before + 2);
        // Disconnecting before the checks leaves the shared window in the disconnected state the
        // other tests expect.
        click("connectButton");
        assertTrue(entries().contains("<HTML><FONT COLOR=BLUE><B>You : </B>a &lt;i&gt;b&lt;/i&gt;</HTML>"));
        assertTrue(entries().contains("<HTML><FONT COLOR=RED><B>Your Friend : </B>a &lt;i&gt;b&lt;/i&gt;</HTML>"));
    }

    @Test
    public void saveWritesEveryEntryInOrder() throws Exception {
        // Two received entries make sure the list has content to compare with the file.
        receive("first|");
        receive("second|");
        String message = clickForDialog("saveMenuItem");
        // The file sits at the filesystem root, so this test needs write access there.
        File file = new File("/communication.dat");
        assertTrue(message.contains(file.getAbsolutePath()));
        // The file holds every entry in list order, joined with no separator.
        assertEquals(String.join("", entries()), new String(Files.readAllBytes(file.toPath())));

        // A directory in the file's place makes the write fail, which must be shown, not only logged.
        assertTrue(file.delete() && file.mkdir());
        try {
            assertTrue(clickForDialog("saveMenuItem").startsWith("File Not Saved"));
        } finally {
            file.delete();
        }
    }

    @Test
    public void displayStatusMagnifiedShowsTheLargePicture() throws Exception {
        click("displayMenuItem");
        // The status dialog and its image label are private MainFrame fields, fetched once the
        // click has been handled.
        JDialog dialog = component("StatusDialog");
        JLabel image = component("imageLabel");
        assertTrue(dialog.isShowing());
        assertEquals("Connection Status", dialog.getTitle());
        assertTrue(SwingUtilities.isDescendingFrom(image, dialog));
        assertTrue(picture(image.getIcon()).endsWith("/chatting/resources/image/noconnect.PNG"));
        // Disposed on the event thread so the dialog does not stay open for later tests.
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    public void connectAnimationStepsBothPicturesUntilDisconnect() throws Exception {
        JLabel status = component("animationLabel");
        JLabel image = component("imageLabel");
        type("addressTextField", "127.0.0.1");
        // The first Connect creates the timer; the second restarts the stopped one.
        for (int round = 0; round < 2; round++) {
            click("connectButton");
            // Moving, and turning back down at 9.
            StringBuilder frames = new StringBuilder();
            // Records each change of frame number; "98" appears only when a read of 9 is followed
            // by a read of 8, so the count rose to 9 and turned back.
            waitFor(() -> {
                String next = String.valueOf(onEdt(() -> frame.frameNumber));
                if (!frames.toString().endsWith(next)) {
                    frames.append(next);
                }
                return frames.indexOf("98") >= 0;
            });
            // Both icons are read in one event-thread call so they come from the same animation
            // step.
            String[] pictures = onEdt(() -> new String[] {picture(status.getIcon()), picture(image.getIcon())});
            // Pulls the digit from the small picture's path: ".../image/image/connect7.png" gives
            // 7, and the large picture must then end in connect7.PNG.
            String frameNumber = pictures[0].replaceAll(".*/image/image/connect([1-9])\\.png", "$1");
            assertTrue(pictures[1].endsWith("/chatting/resources/image/connect" + frameNumber + ".PNG"));

            click("connectButton");
            // After Disconnect the number must stay the same for 300 ms, which shows the timer has
            // stopped.
            int stopped = onEdt(() -> frame.frameNumber);
            Thread.sleep(300);
            assertEquals(stopped, (int) onEdt(() -> frame.frameNumber));
            assertTrue(onEdt(() -> picture(status.getIcon())).endsWith("/image/image/noconnect.PNG"));
        }
    }

    /** Sends text to port 5000 from another socket and waits until the list shows one more entry. */
    static void receive(String text) throws Exception {
        int before = entries().size();
        try (DatagramSocket peer = new DatagramSocket()) {
            // getBytes uses the platform charset; the texts these tests send are plain ASCII.
            byte[] data = text.getBytes();
            peer.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 5000));
        }
        waitFor(() -> entries().size() == before + 1);
    }

    /** Clicks on the event thread and returns once the click is handled or its dialog is up. */
    static void click(String name) throws Exception {
        AbstractButton button = component(name);
        // invokeLater, because a click that opens a modal dialog would not return until that
        // dialog closes.
        SwingUtilities.invokeLater(button::doClick);
        // This empty task runs after the click has been handled, or once a modal dialog is up,
        // since a modal dialog keeps the event queue running.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Clicks, then reads and closes the modal message dialog that the click opens. */
    static String clickForDialog(String name) throws Exception {
        click(name);
        return dialogText();
    }

    /** Reads and closes the modal message dialog that is up or about to come up. */
    static String dialogText() throws Exception {
        List<JOptionPane> panes = new ArrayList<>();
        waitFor(() -> onEdt(() -> {
            for (Window w : Window.getWindows()) {
                // Only a showing dialog whose content pane starts with a JOptionPane counts;
                // disposing it ends the modal wait of the click that opened it.
                Object shown = w instanceof JDialog && w.isShowing() ? ((JDialog) w).getContentPane().getComponent(0) : null;
                if (shown instanceof JOptionPane) {
                    panes.add((JOptionPane) shown);
                    w.dispose();
                    return true;
                }
            }
            return false;
        }));
        // Lets the handler that opened the dialog finish before the test goes on.
        SwingUtilities.invokeAndWait(() -> { });
        // valueOf is used because a pane's message need not be a String.
        return String.valueOf(panes.get(0).getMessage());
    }

    static void type(String name, String text) throws Exception {
        JTextComponent field = component(name);
        // setText runs on the event thread and has finished when type returns.
        SwingUtilities.invokeAndWait(() -> field.setText(text));
    }

    static List<String> entries() throws Exception {
        // The entries are copied on the event thread, so callers get a snapshot that later updates
        // cannot change.
        return onEdt(() -> {
            ListModel model = ((JList) component("communicationList")).getModel();
            List<String> shown = new ArrayList<>();
            for (int n = 0; n < model.getSize(); n++) {
                shown.add((String) model.getElementAt(n));
            }
            return shown;
        });
    }

    static String picture(Icon icon) {
        // The cast assumes each checked icon is an ImageIcon.
        return ((ImageIcon) icon).getDescription();
    }

    @SuppressWarnings("unchecked")
    static <T> T component(String name) throws Exception {
        // getDeclaredField sees only fields declared in MainFrame itself, and a wrong name throws
        // NoSuchFieldException.
        Field field = MainFrame.class.getDeclaredField(name);
        field.setAccessible(true);
        // The cast is unchecked; a wrong type fails with ClassCastException at the caller's
        // assignment.
        return (T) field.get(frame);
    }

    static <T> T onEdt(Callable<T> call) throws Exception {
        // FutureTask carries the result or the failure back to this thread, and get rethrows a
        // failure wrapped in ExecutionException.
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks every 20 ms for up to 5 seconds and fails with "timed out" after that; conditions
        // run on the test thread, so the ones that read components go through onEdt.
        for (long end = System.currentTimeMillis() + 5000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }
}
