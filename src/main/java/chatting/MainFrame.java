/*
 * A Swing window for two-person text chat over UDP, where each side sends to and receives on port
 * 5000. The constructor binds the single socket that both sending and receiving use. main then
 * shows the frame and keeps its own thread blocked in waitForPacket for the rest of the run. Sent
 * and received lines are both appended as HTML strings to the shared content list, and after each
 * append a fresh ListImpl is set on the JList. While the Connect toggle is on, a Swing Timer steps
 * an icon through frames 1 to 9 and back.
 */
package chatting;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.Timer;

public class MainFrame extends javax.swing.JFrame {

    /**
     * The one socket, bound to port 5000 in the constructor, is used by both
     * sendButtonActionPerformed and waitForPacket, so outgoing packets also leave from port 5000.
     */
    DatagramSocket server;
    /**
     * receivedPacket is replaced on every pass of the receive loop, and sendPacket is rebuilt on
     * every send; neither is read anywhere else.
     */
    DatagramPacket receivedPacket, sendPacket;
    /**
     * A null value means "not connected" and makes sending refuse. Connect stores the text field's
     * raw value here and Disconnect sets it back to null; the address is not resolved until a
     * send.
     */
    String IPAddress = null;
    /**
     * The HTML strings shown in the list, in arrival order. The send handler appends to it on the
     * event thread and the receive loop appends through invokeLater. ListImpl reads it live, and
     * Save writes its entries back to back.
     */
    List content = new ArrayList();
    /**
     * Frame number for the connect animation, kept in 1..9. It and countingDown persist across stop
     * and start, so the animation resumes where it left off.
     */
    int frameNumber = 1;
    /**
     * The animation's direction: false while frameNumber rises toward 9, true while it falls
     * toward 1.
     */
    boolean countingDown = false;
    /** Creates new form MainFrame */
    public MainFrame() {
        // Must run before the centering below, because pack at the end of initComponents is what
        // gives getSize its value.
        initComponents();
        java.awt.Rectangle r = getGraphicsConfiguration().getBounds(); 
       java.awt.Insets in = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration()); 
       // Centers the frame on the screen it belongs to, or pins it to the screen's left edge if
       // the frame is wider than the screen. Example: bounds 0,0,1920x1080 and a 440-wide frame
       // give x = 0 + 960 - 220 = 740.
       int x = r.width < getSize().width ? r.x : r.x + r.width/2 - getSize().width/2; 
        int y = r.height < getSize().height ? r.y : r.y + r.height/2 - getSize().height/2; 
        // Keeps the title bar below any top screen inset such as a taskbar. Example: a computed y
        // of 20 with a top inset of 40 becomes 40.
        y = y < in.top ? in.top : y; 
        setLocation(x, y); 
        
        //Creating Socket Object 5000 Port
        try {
            // Binding the fixed port here is what lets waitForPacket receive. Without it the
            // program can neither send nor receive, so a failure is shown and the program ends.
            server = new DatagramSocket(5000);
        } catch (SocketException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "Port 5000 is already in use ", "Error in connection", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    /**
     * Creates every component and wires each button and menu item to its handler. Each panel is
     * laid out with GroupLayout, and pack at the end fixes the frame size that the constructor
     * then centers.
     */
    private void initComponents() {
        messagePopupMenu = new javax.swing.JPopupMenu();
        saveMenuItem = new javax.swing.JMenuItem();
        statusPopupMenu = new javax.swing.JPopupMenu();
        displayMenuItem = new javax.swing.JMenuItem();
        StatusDialog = new javax.swing.JDialog();
        imageLabel = new javax.swing.JLabel();
        addressPanel = new javax.swing.JPanel();
        addressLabel = new javax.swing.JLabel();
        connectButton = new javax.swing.JButton();
        addressTextField = new javax.swing.JTextField();
        messagePanel = new javax.swing.JPanel();
        communicationScrollPane = new javax.swing.JScrollPane();
        communicationList = new javax.swing.JList();
        senderPanel = new javax.swing.JPanel();
        senderScrollPane = new javax.swing.JScrollPane();
        senderTextArea = new javax.swing.JTextArea();
        sendButton = new javax.swing.JButton();
        statusPanel = new javax.swing.JPanel();
        statusLabel = new javax.swing.JLabel();
        presentLabel = new javax.swing.JLabel();
        animationLabel = new javax.swing.JLabel();

        saveMenuItem.setText("Save");
        saveMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveMenuItemActionPerformed(evt);
            }
        });
        // This popup is attached to the message list, so right-clicking the conversation is the
        // only way to reach Save.
        messagePopupMenu.add(saveMenuItem);

        displayMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/chatting/resources/display.png")));
        displayMenuItem.setText("Display Status Magnified");
        displayMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                displayMenuItemActionPerformed(evt);
            }
        });
        // This popup is attached to animationLabel, so right-clicking the status icon opens the
        // separate status dialog.
        statusPopupMenu.add(displayMenuItem);

        StatusDialog.setTitle("Connection Status");

        // imageLabel, in the dialog, uses the image folder, while animationLabel uses image/image.
        // Connect, Disconnect and every timer tick set both labels together, so the two stay on
        // the same frame.
        imageLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/chatting/resources/image/noconnect.PNG"))); // NOI18N

        GroupLayout StatusDialogLayout = new GroupLayout(StatusDialog.getContentPane());
        StatusDialog.getContentPane().setLayout(StatusDialogLayout);
        StatusDialogLayout.setHorizontalGroup(
            StatusDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(imageLabel)
        );
        StatusDialogLayout.setVerticalGroup(
            StatusDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(imageLabel)
        );

        // Closing the window ends the JVM, which is also the only way the endless receive loop
        // stops.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Chat Form");
        setName("chatFrame"); // NOI18N
        // The size comes only from pack, so the preferred sizes in the layouts below fix the
        // window's size.
        setResizable(false);

        addressPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.TOP));

        addressLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
        addressLabel.setText("IP Add :");

        connectButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/chatting/resources/connection.png"))); // NOI18N
        connectButton.setText("Connect");
        connectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                connectButtonActionPerformed(evt);
            }
        });

        GroupLayout addressPanelLayout = new GroupLayout(addressPanel);
        addressPanel.setLayout(addressPanelLayout);
        addressPanelLayout.setHorizontalGroup(
            addressPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(addressPanelLayout.createSequentialGroup()
                .addComponent(addressLabel, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(addressTextField, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(connectButton))
        );
        addressPanelLayout.setVerticalGroup(
            addressPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(addressPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(addressLabel, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addComponent(connectButton)
                .addComponent(addressTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        messagePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Chatted Message", javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Tahoma", 1, 12), new java.awt.Color(0, 0, 0)));

        communicationList.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        communicationList.setFont(new java.awt.Font("Tahoma", 0, 18));
        // setComponentPopupMenu makes the list itself open messagePopupMenu on a right-click, and
        // setInheritsPopupMenu lets the list fall back to its parent's popup if it has none.
        communicationList.setComponentPopupMenu(messagePopupMenu);
        communicationList.setDoubleBuffered(true);
        communicationList.setInheritsPopupMenu(true);
        communicationScrollPane.setViewportView(communicationList);

        messagePanel.setAutoscrolls(true);

        GroupLayout messagePanelLayout = new GroupLayout(messagePanel);
        messagePanel.setLayout(messagePanelLayout);
        messagePanelLayout.setHorizontalGroup(
            messagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(communicationScrollPane, GroupLayout.DEFAULT_SIZE, 396, Short.MAX_VALUE)
        );
        messagePanelLayout.setVerticalGroup(
            messagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(communicationScrollPane, GroupLayout.DEFAULT_SIZE, 310, Short.MAX_VALUE)
        );

        senderPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Composing Message ", javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Tahoma", 1, 12), new java.awt.Color(0, 0, 0)));

        senderTextArea.setColumns(20);
        // Long lines wrap inside the box. The text sent is still exactly getText, with no line
        // breaks added.
        senderTextArea.setLineWrap(true);
        senderTextArea.setRows(5);
        senderScrollPane.setViewportView(senderTextArea);

        sendButton.setText("Send");
        sendButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sendButtonActionPerformed(evt);
            }
        });

        GroupLayout senderPanelLayout = new GroupLayout(senderPanel);
        senderPanel.setLayout(senderPanelLayout);
        senderPanelLayout.setHorizontalGroup(
            senderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(senderPanelLayout.createSequentialGroup()
                .addComponent(senderScrollPane, GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(sendButton, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                .addContainerGap())
        );
        senderPanelLayout.setVerticalGroup(
            senderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(senderScrollPane, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
            .addGroup(senderPanelLayout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addComponent(sendButton)
                .addContainerGap(21, Short.MAX_VALUE))
        );

        statusPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

        statusLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        statusLabel.setForeground(new java.awt.Color(255, 0, 0));
        statusLabel.setText("Status :");

        presentLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        presentLabel.setForeground(new java.awt.Color(255, 0, 0));
        presentLabel.setText(" No Connection");

        animationLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/chatting/resources/image/image/noconnect.PNG"))); // NOI18N
        animationLabel.setComponentPopupMenu(statusPopupMenu);

        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addComponent(statusLabel, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(presentLabel, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(animationLabel, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE))
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, statusPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(statusLabel, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                .addComponent(presentLabel, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE))
            .addComponent(animationLabel, GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(senderPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(statusPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(messagePanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(addressPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The panels stack top to bottom as address, composing area, conversation, then status,
        // even though the conversation panel is added earlier in the horizontal group.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(addressPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(senderPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(messagePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(7, 7, 7)
                .addComponent(statusPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pack();
    }

    /**
     * Runs on the event thread. It refuses while IPAddress is null and otherwise sends the text as
     * one datagram to port 5000 at that host. An entry is added and the box cleared only after
     * send returns, so a failure leaves the text in place for another try. Empty text still sends
     * just the marker and adds an empty "You :" line.
     */
    private void sendButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (IPAddress == null) {
            JOptionPane.showMessageDialog(this, "Connection is not there ", "Error -No Connection", JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            // The "|" marks the end of the text for the receiver.
            String msg = senderTextArea.getText() + "|";
            // getByName resolves the stored text here, on every send. An unknown host throws an
            // IOException subclass, which the catch below logs.
            sendPacket = new DatagramPacket(msg.getBytes(), msg.getBytes().length, InetAddress.getByName(IPAddress), 5000);
            server.send(sendPacket);
            content.add("<HTML><FONT COLOR=BLUE><B>You : </B>" + escapeHtml(senderTextArea.getText()) + "</HTML>");
            // ListImpl fires no change events, so installing a new instance is what makes the
            // JList redraw with the added entry.
            communicationList.setModel(new ListImpl());
            senderTextArea.setText("");
        } catch (IOException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Uses the button's own text as the connection state. Nothing is sent or checked on the
     * network: Connect only records the address and starts the animation. The empty-field check
     * comes before the branch, so Disconnect also needs text in the field.
     */
    private void connectButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (addressTextField.getText().isEmpty()) {
            JOptionPane.showMessageDialog(this, "IP Address not given ", "Error in connection", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (connectButton.getText().equals("Connect")) {
            IPAddress = addressTextField.getText();
            presentLabel.setText("Connected");
            connectButton.setText("Disconnect");
            animationLabel.setIcon(new ImageIcon(getClass().getResource("/chatting/resources/image/image/connect1.png")));
            imageLabel.setIcon(new ImageIcon(getClass().getResource("/chatting/resources/image/connect1.PNG")));
            connectButton.setIcon(new ImageIcon(getClass().getResource("/chatting/resources/noconnection.png")));
            // Sets connect1 first so the icon changes at once. From the first tick the timer takes
            // over, starting from whatever frameNumber was left at.
            startAnimation();
        } else {
            IPAddress = null;
            presentLabel.setText("No Connection");
            connectButton.setText("Connect");
            // Stopped before the no-connection icons are set, so a later tick cannot replace them.
            stopAnimation();
            animationLabel.setIcon(new ImageIcon(getClass().getResource("/chatting/resources/image/image/noconnect.PNG")));
            imageLabel.setIcon(new ImageIcon(getClass().getResource("/chatting/resources/image/noconnect.PNG")));
            connectButton.setIcon(new ImageIcon(getClass().getResource("/chatting/resources/connection.png")));
        }
    }

    /**
     * pack sizes the dialog to its single image label. The dialog is not modal, so chatting goes
     * on while it is open.
     */
    private void displayMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        StatusDialog.pack();
        StatusDialog.show();
    }

    /**
     * Writes every entry, HTML markup included and with no separator, to communication.dat at the
     * file-system root, replacing any earlier file. The result of createNewFile is ignored because
     * FileWriter creates or truncates the file anyway. An IOException, such as having no write
     * access at the root, is reported in a dialog.
     */
    private void saveMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            new File("/communication.dat").createNewFile();
            FileWriter f = new FileWriter(new File("/communication.dat"));
            String cont = "";
            for (int i = 0; i < content.size(); i++) {
                cont += content.get(i);
            }
            f.write(cont);
            f.close();
            // getAbsolutePath shows where the root path resolved, which on Windows is the root of
            // the current drive.
            JOptionPane.showMessageDialog(this, "File Saved Successfully...\n File Path: " + new File("/communication.dat").getAbsolutePath(), "Save File", JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "File Not Saved...\n " + ex.getMessage(), "Save File", JOptionPane.ERROR_MESSAGE);
        }
    }



    /**
     * The frame is built and shown on this thread, and the thread then stays in waitForPacket
     * forever. From that point it reaches the UI only through invokeLater.
     */
    public static void main(String args[]) {
        MainFrame frame = new MainFrame();
        frame.setVisible(true);
        frame.waitForPacket();
    }

    /**
     * Takes packets from any sender and from any state, even when not connected or when the sender
     * differs from IPAddress. It never returns. An IOException is logged and the loop goes on to
     * the next packet.
     */
    public void waitForPacket() {
        while (true) {
            try {
                // A fresh 1000-byte buffer on each pass. A longer datagram is cut to 1000 bytes on
                // receipt; if its marker is lost, split returns the whole received text.
                byte[] data = new byte[1000];
                receivedPacket = new DatagramPacket(data, data.length);
                // Blocks until a datagram arrives, then sets the packet length to the bytes
                // actually received. That is why the decoding below reads getLength bytes and not
                // the whole buffer.
                server.receive(receivedPacket);
                // Decodes the received bytes with the platform default charset, the same one the
                // sender uses, and keeps only the text before the first "|". Any "|" typed inside
                // a message therefore cuts it short on this side.
                final String entry = "<HTML><FONT COLOR=RED><B>Your Friend : </B>" + escapeHtml(new String(receivedPacket.getData(), 0, receivedPacket.getLength()).split("\\|", 2)[0]) + "</HTML>";
                // The list and its model are changed on the event thread, as the sends change them.
                java.awt.EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        // Runs on the event thread, so this append and the model swap never
                        // overlap with the send handler's.
                        content.add(entry);
                        communicationList.setModel(new ListImpl());
                    }
                });
            } catch (IOException ex) {
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    /**
     * Turns the five HTML-special characters into entities so typed text shows as written inside
     * the <HTML> label and cannot add markup. Example: a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;. Every other character is copied unchanged, and an empty string gives an empty
     * string.
     */
    private static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A live view of content rather than a copy: size and items are read at the moment the JList
     * asks. It sends no change events, which is why callers replace the model after each append.
     * JList's default label renderer displays the "<HTML>" strings as formatted text.
     */
    class ListImpl extends AbstractListModel {

        @Override
        public int getSize() {
            return content.size();
        }

        @Override
        public Object getElementAt(int index) {
            return content.get(index);
        }
    }
    /**
     * Built in initComponents and afterwards changed only by the handlers in this class.
     */
    private javax.swing.JDialog StatusDialog;
    private javax.swing.JLabel addressLabel;
    private javax.swing.JPanel addressPanel;
    private javax.swing.JTextField addressTextField;
    private javax.swing.JLabel animationLabel;
    private javax.swing.JList communicationList;
    private javax.swing.JScrollPane communicationScrollPane;
    private javax.swing.JButton connectButton;
    private javax.swing.JMenuItem displayMenuItem;
    private javax.swing.JLabel imageLabel;
    private javax.swing.JPanel messagePanel;
    private javax.swing.JPopupMenu messagePopupMenu;
    private javax.swing.JLabel presentLabel;
    private javax.swing.JMenuItem saveMenuItem;
    private javax.swing.JButton sendButton;
    private javax.swing.JPanel senderPanel;
    private javax.swing.JScrollPane senderScrollPane;
    private javax.swing.JTextArea senderTextArea;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JPanel statusPanel;
    private javax.swing.JPopupMenu statusPopupMenu;

    /**
     * Created on the first call to startAnimation and kept afterwards. Until the first Connect it
     * is null, which is why stopAnimation checks for null.
     */
    private Timer DisplayTimer;
    /**
     * The first call makes a 100 ms repeating timer, about ten frames a second. Later calls
     * restart it only if it is stopped, so a second Connect does not reset a timer that is
     * running.
     */
    public void startAnimation() {
        if (DisplayTimer == null) {
            DisplayTimer = new Timer(100, new TimerHandler());
            DisplayTimer.start();
        } else if (!DisplayTimer.isRunning()) {
            DisplayTimer.restart();
        }
    }

    public void stopAnimation() {
        if (DisplayTimer != null) {
            DisplayTimer.stop();
        }
    }

    /**
     * Runs on the event thread every 100 ms, showing the current frame before it moves
     * frameNumber. Trace: frames 1 to 9 show in turn; at 9 the step to 10 flips the direction and
     * sets 9 again, so 9 shows on two ticks in a row, then 8 down to 1, and 1 also shows twice.
     * One full cycle takes 18 ticks, about 1.8 seconds.
     */
    private class TimerHandler implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            
            // The resource names are built from frameNumber, so each folder needs connect1 through
            // connect9: .png files here and .PNG files in the dialog's folder.
            animationLabel.setIcon(new ImageIcon(getClass().getResource("/chatting/resources/image/image/connect" + frameNumber + ".png")));
            imageLabel.setIcon(new ImageIcon(getClass().getResource("/chatting/resources/image/connect" + frameNumber + ".PNG")));
            if (!countingDown) {
                frameNumber++;
                if (frameNumber > 9) {
                    countingDown = true;
                    frameNumber = 9;
                }
            } else {

                frameNumber--;
                if (frameNumber < 1) {
                    countingDown = false;
                    frameNumber = 1;
                }
            }
        }
    }
}
