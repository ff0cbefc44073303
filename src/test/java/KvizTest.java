/*
 * Each test acts as the quiz server: it binds a loopback socket on a free port, feeds Apk.main
 * scripted console lines through Apk.sc, accepts the client's connection, then trades raw
 * character messages with it while polling the static Swing components of Gui. The fields hold one
 * connection per test: the socket, its reader and writer, the prijato buffer of received but
 * unmatched characters, and the captured console. spust or prihlas must run before cekej or posli.
 * cekej consumes messages from the front of prijato, so expectations must follow the order in
 * which the client sends. Every wait polls in 50 ms steps for up to 100 rounds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test plays the quiz server on 127.0.0.1 and starts the client as a user does, through
 * Apk.main with typed lines; it checks what the client sends and what its window shows.
 */
public class KvizTest {

	/**
	 * Expected code for each of the 18 question buttons, in the order otazky() returns them; the
	 * tests pair index i of both arrays.
	 */
	static final String[] KODY = {"z1", "z2", "z3", "h1", "h2", "h3", "s1", "s2", "s3",
			"t1", "t2", "t3", "v1", "v2", "v3", "f1", "f2", "f3"};

	/**
	 * Bound with port 0, so the system picks a free port, which the tests read back through
	 * getLocalPort.
	 */
	ServerSocket server;
	Socket spojeni;
	InputStreamReader cteni;
	OutputStreamWriter zapis;
	/**
	 * A single read can return several messages, so whatever cekej has not yet matched stays here
	 * for the next call.
	 */
	StringBuilder prijato = new StringBuilder();
	ByteArrayOutputStream konzole = new ByteArrayOutputStream();
	/**
	 * Taken when the test object is built, before priprav replaces System.out, so that uklid can
	 * put it back.
	 */
	PrintStream puvodni = System.out;
	Gui okno;

	@Before
	public void priprav() throws Exception {
		server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		System.setOut(new PrintStream(konzole, true));
	}

	@After
	public void uklid() throws Exception {
		// Stays null in tests that never accept a connection, such as
		// poradiRadiShodyPodleCislaHrace.
		if (spojeni != null)
			spojeni.close();
		server.close();
		// While a Komunikace thread is still alive, any open dialogs are disposed each round, so
		// that a thread left waiting on a message dialog can go on and end.
		for (int i = 0; i < 100 && komunikaceBezi(); i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog)
					w.dispose();
			Thread.sleep(50);
		}
		// Disposing every frame lets the next test's spust pick out only its own Gui, because it
		// skips frames that are no longer displayable.
		for (Frame f : Frame.getFrames())
			f.dispose();
		System.setOut(puvodni);
	}

	static boolean komunikaceBezi() {
		// The client's thread is recognised by its type among all live threads; tests use this to
		// tell that the program has ended.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof Komunikace);
	}

	/**
	 * Replacing Apk.sc makes main read the given text in place of the keyboard; accept then blocks
	 * until the client connects.
	 */
	void spust(String vstup) throws Exception {
		Apk.sc = new Scanner(vstup);
		Apk.main(new String[0]);
		prijmiSpojeni();
		for (Frame f : Frame.getFrames())
			if (f instanceof Gui && f.isDisplayable())
				okno = (Gui) f;
	}

	void prijmiSpojeni() throws Exception {
		spojeni = server.accept();
		// With a 5 s read timeout, a cekej that waits for a message that never comes throws
		// instead of hanging the test.
		spojeni.setSoTimeout(5000);
		cteni = new InputStreamReader(spojeni.getInputStream());
		zapis = new OutputStreamWriter(spojeni.getOutputStream());
		// Drops characters left over from an earlier connection, which matters in
		// padServeruZavreOkno, where the client logs in twice.
		prijato.setLength(0);
	}

	void prihlas() throws Exception {
		// Lines in input order: nickname, game number, port, IP. The login then arrives as game
		// number, semicolon, nickname and a NUL character.
		spust("Ann\n7\n" + server.getLocalPort() + "\n127.0.0.1\n");
		cekej("7;Ann\0");
	}

	/** Reads what the client sent until it starts with the expected message, and takes it. */
	void cekej(String zprava) throws Exception {
		char[] pole = new char[255];
		// Reads only while fewer characters are buffered than expected. For example, if prijato
		// holds "DD", cekej("D") matches the first D and leaves the second for the next call.
		while (prijato.length() < zprava.length())
			prijato.append(pole, 0, cteni.read(pole));
		assertEquals(zprava, prijato.substring(0, zprava.length()));
		prijato.delete(0, zprava.length());
	}

	void posli(String zprava) throws Exception {
		zapis.write(zprava);
		// Without flush, the message would stay in the writer's buffer and the client would never
		// receive it.
		zapis.flush();
	}

	static void cekejNa(String popis, BooleanSupplier podminka) throws Exception {
		for (int i = 0; i < 100 && !podminka.getAsBoolean(); i++)
			Thread.sleep(50);
		// The condition is checked once more after the loop, so passing on the last poll counts;
		// the description becomes the failure message.
		assertTrue(popis, podminka.getAsBoolean());
	}

	/** Waits until the window is closed and the client's thread has ended, as the program ends. */
	void cekejNaKonec() throws Exception {
		cekejNa("window closed and thread ended", () -> !okno.isDisplayable() && !komunikaceBezi());
	}

	/** Waits for the message dialog, reads its text and closes it as its OK button does. */
	static String dialog() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					// A JOptionPane dialog holds its option pane as the first component of its
					// content pane.
					JOptionPane p = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					// closed before its modal loop runs, the dialog would block its thread for good
					Thread.sleep(300);
					// Setting the value on the event thread closes the dialog, as clicking OK
					// would.
					SwingUtilities.invokeAndWait(() -> p.setValue(JOptionPane.OK_OPTION));
					return (String) p.getMessage();
				}
			Thread.sleep(50);
		}
		// fail throws, so the return after it is never reached.
		fail("no dialog shown");
		return null;
	}

	static JButton[] otazky() {
		// Buttons come in groups of three, one group per category; button i*3+j must sit in
		// category panel i at position j+1.
		return new JButton[] {Gui.zemepis1, Gui.zemepis2, Gui.zemepis3, Gui.historie1, Gui.historie2,
				Gui.historie3, Gui.sport1, Gui.sport2, Gui.sport3, Gui.technika1, Gui.technika2, Gui.technika3,
				Gui.vyznam1, Gui.vyznam2, Gui.vyznam3, Gui.cf1, Gui.cf2, Gui.cf3};
	}

	static boolean zapnuto(boolean stav) {
		// Gives true only when every button matches stav. With a mixed state, both zapnuto(true)
		// and zapnuto(false) give false.
		for (JButton b : otazky())
			if (b.isEnabled() != stav)
				return false;
		return true;
	}

	static boolean vypis(String text) {
		// Searches the whole log, so a line written earlier in the test also matches.
		return Gui.vypis.getText().contains(text);
	}

	void hraj() throws Exception {
		posli("Z;hraj");
		cekejNa("buttons on", () -> vypis("Hraješ\n") && zapnuto(true));
	}

	static int pocet(String text, String co) {
		// The limit -1 keeps trailing empty strings: "xAyA" split on "A" gives "x", "y", "" and so
		// a count of 2. Pattern.quote makes the dots in messages match literally.
		return text.split(Pattern.quote(co), -1).length - 1;
	}

	@Test
	public void vyzvyOpakujiAzDostanouDobrouHodnotu() throws Exception {
		spust("12345678901\n\n0\n101\nx\n7\n1024\n65535\np\n" + server.getLocalPort()
				+ "\n256.1.1.1\n1.2.3\n127.0.0.1\n");
		// The empty nickname is sent as nothing between the semicolon and the NUL.
		cekej("7;\0");
		String out = konzole.toString();
		assertEquals(1, pocet(out, "Přezdívka je příliš dlouhá."));
		assertEquals(2, pocet(out, "Rozsah byl překročen, zvolte hru od 1 do 100."));
		assertEquals(1, pocet(out, "Nezadal jsi číslo hry"));
		assertEquals(2, pocet(out, "Port je přes rozsah (1024-65535)"));
		assertEquals(1, pocet(out, "Nezadal jsi port"));
		assertEquals(2, pocet(out, "Chybná IP adresa"));
	}

	@Test
	public void pripojeniPosilaPrihlaseniNeboKonci() throws Exception {
		prihlas();
		assertTrue(konzole.toString().contains("Pripojuju se na : 127.0.0.1"));

		int volny = server.getLocalPort();
		// Closing the server leaves a port that nothing listens on. A separate JVM with the same
		// class path lets the test read the program's whole output and require exit code 0.
		server.close();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "Apk").redirectErrorStream(true).start();
		p.getOutputStream().write(("Ann\n7\n" + volny + "\n127.0.0.1\n").getBytes());
		// Closing standard input gives the client's Scanner an end after the four lines.
		p.getOutputStream().close();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor());
		assertTrue(out, out.contains("Port nebo IP adresa je špatně, zkontrolujte údaje a akci opakujte"));
	}

	@Test
	public void oknoMaKategorieSkoreAVypis() throws Exception {
		prihlas();
		assertEquals("Kvíz!!!", okno.getTitle());
		assertEquals(900, okno.getWidth());
		assertEquals(600, okno.getHeight());
		Point stred = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
		// A 900 by 600 window centred on the screen has its corner 450 and 300 pixels before the
		// centre point.
		assertEquals(new Point(stred.x - 450, stred.y - 300), okno.getLocation());
		assertEquals(JFrame.EXIT_ON_CLOSE, okno.getDefaultCloseOperation());
		JPanel[] kategorie = {Gui.zemepis, Gui.historie, Gui.sport, Gui.technika, Gui.vyznam, Gui.cf};
		for (int i = 0; i < 6; i++) {
			assertTrue(kategorie[i].isShowing());
			// Each category panel holds four components, with its three question buttons at
			// positions 1 to 3.
			assertEquals(4, kategorie[i].getComponentCount());
			for (int j = 0; j < 3; j++)
				assertEquals(otazky()[i * 3 + j], kategorie[i].getComponent(j + 1));
		}
		JTextField[] body = {Gui.body1, Gui.body2, Gui.body3};
		for (int i = 0; i < 3; i++) {
			assertEquals("Player_" + (i + 1), ((TitledBorder) body[i].getBorder()).getTitle());
			assertEquals("0", body[i].getText());
		}
		assertTrue(Gui.vypis.isShowing());
		assertFalse(Gui.panelOtazky.isVisible());
		// a long log grows, so its last lines can be scrolled to
		for (int i = 0; i < 100; i++)
			okno.setVypis("Hraješ\n");
		// Polls until the log's height covers its line count times the font's line height.
		cekejNa("log grown", () -> Gui.vypis.getHeight() >= Gui.vypis.getLineCount()
				* Gui.vypis.getFontMetrics(Gui.vypis.getFont()).getHeight());
	}

	@Test
	public void cekaniNaHraceVypinaTlacitka() throws Exception {
		prihlas();
		posli("Z;nehraj");
		// The client must answer "Z;nehraj" with "T" and turn every question button off.
		cekej("T");
		assertTrue(vypis("Nehraju je nás málo a čekám na ostatní hráče...\n"));
		assertTrue(zapnuto(false));
		hraj();
		posli("Z;malo");
		// After hraj has turned the buttons on, "malo" must turn them all off again.
		cekejNa("malo", () -> vypis("Je nás málo, ale někdo se připojil\n") && zapnuto(false));
	}

	@Test
	public void obsazenaHraZavreOkno() throws Exception {
		prihlas();
		posli("Z;obsazeno");
		assertEquals("Obsazeno, zvol jiný id hry", dialog());
		cekejNaKonec();
	}

	@Test
	public void jmenaSouperuJsouVTitulcich() throws Exception {
		prihlas();
		posli("Z;jmena;Ann;Bob;Cyril");
		cekejNa("names", () -> vypis("Nastavuji jména soupeřů. . .\n"));
		// The names fill the score titles in message order; the test waits for the last title,
		// then checks the other two directly.
		cekejNa("titles", () -> ((TitledBorder) Gui.body3.getBorder()).getTitle().equals("Cyril"));
		assertEquals("Ann", ((TitledBorder) Gui.body1.getBorder()).getTitle());
		assertEquals("Bob", ((TitledBorder) Gui.body2.getBorder()).getTitle());
	}

	@Test
	public void tahZapinaAVypinaTlacitka() throws Exception {
		prihlas();
		hraj();
		posli("Z;hrajedalsi");
		cekejNa("buttons off", () -> zapnuto(false));
	}

	@Test
	public void tlacitkoOtazkyPosilaKod() throws Exception {
		prihlas();
		hraj();
		for (int i = 0; i < 18; i++) {
			JButton b = otazky()[i];
			// Each click runs on the event thread and must send that button's code before the next
			// click.
			SwingUtilities.invokeAndWait(b::doClick);
			cekej(KODY[i]);
		}
	}

	@Test
	public void odpovedNaOtazkuSeOdesle() throws Exception {
		prihlas();
		// Message fields are the question, then three answers. The panel must show a text field
		// followed by one button per answer, in that order.
		posli("Z;otazka;Kolik je 2+2?;3;4;5");
		cekejNa("question shown", () -> Gui.panelOtazky.isVisible());
		assertFalse(Gui.zemepis.isVisible() || Gui.historie.isVisible() || Gui.sport.isVisible()
				|| Gui.technika.isVisible() || Gui.vyznam.isVisible() || Gui.cf.isVisible());
		Component[] c = Gui.panelOtazky.getComponents();
		assertEquals(4, c.length);
		assertEquals("Kolik je 2+2?", ((JTextField) c[0]).getText());
		assertEquals("3", ((JButton) c[1]).getText());
		assertEquals("5", ((JButton) c[3]).getText());
		// Clicking the third component, answer "4", must send P, the question and the chosen
		// answer.
		SwingUtilities.invokeAndWait(((JButton) c[2])::doClick);
		cekej("P;Kolik je 2+2?;4");
		assertFalse(Gui.panelOtazky.isVisible());
		assertTrue(Gui.zemepis.isVisible() && Gui.historie.isVisible() && Gui.sport.isVisible()
				&& Gui.technika.isVisible() && Gui.vyznam.isVisible() && Gui.cf.isVisible());
	}

	@Test
	public void vysledekMeniSkoreAOdebereOtazku() throws Exception {
		prihlas();
		hraj();
		// Fields are the result, the question code and the player number, and the client replies
		// "D". The score changes by the code's digit times 1000: correct z3 adds 3000, wrong h2
		// subtracts 2000.
		posli("Z;odpoved;spravne;z3;1");
		cekej("D");
		assertEquals("3000", Gui.body1.getText());
		assertTrue(vypis("Hráč č.1 odpověděl správně\n"));
		// An answered button leaves its panel, so the panel drops from four components to three.
		assertNull(Gui.zemepis3.getParent());
		assertEquals(3, Gui.zemepis.getComponentCount());
		cekejNa("buttons off", () -> zapnuto(false));

		posli("Z;odpoved;spatne;h2;2");
		cekej("D");
		assertEquals("-2000", Gui.body2.getText());
		assertTrue(vypis("Hráč č.2 odpověděl špatně\n"));
		assertNull(Gui.historie2.getParent());
	}

	@Test
	public void druhyOdchodUkonciHru() throws Exception {
		prihlas();
		hraj();
		posli("Z;odpojilse;2");
		// A player who leaves is marked with a score of -99999, and every button goes off.
		cekejNa("leaver", () -> vypis("Hráč č.2se odpojil\n") && Gui.body2.getText().equals("-99999")
				&& zapnuto(false));
		posli("Z;odpojilse;3");
		// With a second player gone, the client shows the winner dialog and ends.
		assertEquals("Zbylý hráči to vzdali. Vyhrál si..", dialog());
		cekejNaKonec();
	}

	@Test
	public void konecHryUkazePoradi() throws Exception {
		prihlas();
		posli("Z;jmena;Ann;Bob;Cyril");
		cekejNa("names", () -> vypis("Nastavuji jména soupeřů"));
		for (int i = 0; i < 18; i++) {
			// Player i%3+1 answers every code whose digit matches its number, so players 1, 2 and
			// 3 score 6×1000, 6×2000 and 6×3000.
			posli("Z;odpoved;spravne;" + KODY[i] + ";" + (i % 3 + 1));
			cekej("D");
		}
		// After the 18th "D", the client must send "ukonci" before the ranking dialog appears.
		cekej("ukonci");
		assertEquals("1.místo - Cyril: 18000\n2.místo - Bob: 12000\n3.místo - Ann: 6000\nhra končí", dialog());
		cekejNaKonec();
		for (JButton b : otazky())
			assertNull(b.getParent());
	}

	@Test
	public void poradiRadiShodyPodleCislaHrace() throws Exception {
		// A Gui built without any connection keeps the default titles Player_1 to Player_3 used in
		// the expected text.
		Gui g = new Gui();
		int[][] body = {{5, 5, 3}, {5, 3, 5}, {5, 3, 3}, {1, 4, 4}, {3, 5, 3}, {3, 3, 5}};
		// Ties are ranked by lower player number: scores 5,3,5 give the order 1,3,2, and 1,4,4
		// give 2,3,1.
		int[][] poradi = {{1, 2, 3}, {1, 3, 2}, {1, 2, 3}, {2, 3, 1}, {2, 1, 3}, {3, 1, 2}};
		for (int i = 0; i < body.length; i++) {
			JTextField[] pole = {Gui.body1, Gui.body2, Gui.body3};
			for (int j = 0; j < 3; j++)
				pole[j].setText("" + body[i][j]);
			// konec runs on its own thread because the dialog it shows waits until dialog() closes
			// it from the test thread.
			new Thread(() -> Gui.konec(g)).start();
			String ocekavane = "";
			for (int j = 0; j < 3; j++)
				ocekavane += (j + 1) + ".místo - Player_" + poradi[i][j] + ": " + body[i][poradi[i][j] - 1] + "\n";
			assertEquals(ocekavane + "hra končí", dialog());
		}
	}

	@Test
	public void zavreniOknaPosleX() throws Exception {
		// Spojeni is built directly, without Apk.main, and must still send the login.
		new Spojeni(server.getLocalPort(), "127.0.0.1", 7, "Ann");
		prijmiSpojeni();
		cekej("7;Ann\0");
		Gui g = new Gui();
		// Dispatching WINDOW_CLOSING on the event thread imitates the window's close button, after
		// which the client must send "X".
		SwingUtilities.invokeAndWait(() -> g.dispatchEvent(new WindowEvent(g, WindowEvent.WINDOW_CLOSING)));
		cekej("X");
	}

	@Test
	public void padServeruZavreOkno() throws Exception {
		prihlas();
		// Dropping the connection from the server side must bring up the server-crash dialog and
		// end the client.
		spojeni.close();
		assertEquals("Server padl.. hra bude ukončena a omlouváme se za vzniklé škody.", dialog());
		cekejNaKonec();

		prihlas();
		// An unexpected message starting with "X;" must lead to the same dialog and ending as a
		// dropped connection.
		posli("X;blbost");
		assertEquals("Server padl.. hra bude ukončena a omlouváme se za vzniklé škody.", dialog());
		cekejNaKonec();
	}
}
