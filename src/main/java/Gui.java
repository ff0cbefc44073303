/*
 * Builds the quiz window and relays the player's clicks to the server through the static
 * Spojeni.odesli. The constructor lays out, in a FlowLayout, a hidden question panel, six category
 * columns, a row of three score fields and a scrolling log. Each column has a heading and three
 * value buttons, and every value button goes to one shared Event listener that sends a
 * two-character code. zobrazOtazku swaps the category columns for a question with three answer
 * buttons, odesliOdpoved sends the chosen answer and swaps them back, and konec ranks the three
 * scores in a dialog. All widgets live in static fields, so every call acts on the last Gui
 * constructed.
 */
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class Gui extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * The heading buttons only label each column; the constructor registers no listener on them,
	 * so clicking one sends nothing.
	 */
	public static JButton geografieBut, historieBut, sportBut, technikaBut, vyznamBut, cfBut;
	/**
	 * Value buttons, three per category; Event matches them by reference, so a button that is no
	 * longer the one held in its field sends nothing when clicked.
	 */
	public static JButton zemepis1, zemepis2, zemepis3, historie1, historie2, historie3, sport1, sport2, sport3,
			technika1, technika2, technika3, vyznam1, vyznam2, vyznam3, cf1, cf2, cf3;
	public static JPanel panelOtazky, zemepis, historie, sport, prehled, prehled1, prehled2, prehled3, technika, vyznam, cf;
	/**
	 * body1 to body3 start at "0" and must hold integer text whenever konec runs, since it parses
	 * them; otazka is replaced by each zobrazOtazku call.
	 */
	public static JTextField body1, body2, body3, otazka;
	private MenuBar menu;
	private Menu hra, napoveda;
	private MenuItem ukoncit, help, ohre, cfu, vzdatse;
	public static int suma = 0;
	/**
	 * Text of the current question, read by the answer listeners when clicked rather than when
	 * built, so it reflects the latest zobrazOtazku call.
	 */
	public static String ot = "";
	/**
	 * Answer texts taken from zprava[3] to zprava[5]; the answer messages use the button labels,
	 * which hold the same text.
	 */
	public static String a = "";
	public static String b = "";
	public static String c = "";
	/**
	 * Static log area: setVypis and getVypis on any Gui act on the area built by the last
	 * constructor call.
	 */
	public static JTextArea vypis;
	private static SimpleDateFormat ft = new SimpleDateFormat("hh:mm:ss");
	
	public JTextArea getVypis() {
		return vypis;
	}
	
	/**
	 * Appends exactly the given text with no separator, so callers must include their own line
	 * breaks.
	 */
	public void setVypis(String str) {
		vypis.append(str);
	}
	
	// Okno
	public Gui() {
		super("Kvíz!!!");

		// Only windowClosing does anything. Swing notifies listeners before the frame's default
		// close action, so with the EXIT_ON_CLOSE set in Apk the "X" message is sent before the
		// program ends. A failed send is only printed and does not stop the close.
		addWindowListener(new WindowListener() {

			@Override
			public void windowOpened(WindowEvent arg0) {
			}

			@Override
			public void windowIconified(WindowEvent arg0) {
			}

			@Override
			public void windowDeiconified(WindowEvent arg0) {
			}

			@Override
			public void windowDeactivated(WindowEvent arg0) {

			}

			@Override
			public void windowClosing(WindowEvent arg0) {
				try {
					Spojeni.odesli("X");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void windowClosed(WindowEvent arg0) {

			}

			@Override
			public void windowActivated(WindowEvent arg0) {
			}
		});

		// úvodní okno - tlačítkové menu
		setLayout(new FlowLayout());

		// 'QUESTION'
		panelOtazky = new JPanel(new GridLayout(4, 1));
		panelOtazky.setPreferredSize(new Dimension(900, 100));
		add(panelOtazky);
		// Hidden until zobrazOtazku fills it; FlowLayout gives no space to hidden components, so
		// the category columns move up into the top row.
		panelOtazky.setVisible(false);

		// GEOGRAFIE
		zemepis = new JPanel(new GridLayout(4, 1));
		// Image paths are relative to the working directory; ImageIcon does not throw on a missing
		// file, and the button simply shows no image.
		ImageIcon geo = new ImageIcon("img/geo.png");
		geografieBut = new JButton(geo);
		// With fill and border turned off, only the image of the button is visible.
		geografieBut.setContentAreaFilled(false);
		geografieBut.setBorderPainted(false);
		geografieBut.setPreferredSize(new Dimension(140, 50));
		geografieBut.setFocusable(false);
		zemepis.add(geografieBut);
		
		ImageIcon g1 = new ImageIcon("img/g1.png");
		ImageIcon g2 = new ImageIcon("img/g2.png");
		ImageIcon g3 = new ImageIcon("img/g3.png");
		zemepis1 = new JButton(g1);
		zemepis2 = new JButton(g2);
		zemepis3 = new JButton(g3);
		
		zemepis1.setContentAreaFilled(false);
		zemepis1.setBorderPainted(false);
		zemepis2.setContentAreaFilled(false);
		zemepis2.setBorderPainted(false);
		zemepis3.setContentAreaFilled(false);
		zemepis3.setBorderPainted(false);
		
		zemepis.add(zemepis1);
		zemepis.add(zemepis2);
		zemepis.add(zemepis3);
		
		add(zemepis);

		// HISTORIE
		historie = new JPanel(new GridLayout(4, 1));
		ImageIcon hist = new ImageIcon("img/his.png");
		historieBut = new JButton(hist);
		historieBut.setContentAreaFilled(false);
		historieBut.setBorderPainted(false);
		historieBut.setPreferredSize(new Dimension(140, 50));
		historieBut.setFocusable(false);
		historie.add(historieBut);
		
		ImageIcon h1 = new ImageIcon("img/h1.png");
		ImageIcon h2 = new ImageIcon("img/h2.png");
		ImageIcon h3 = new ImageIcon("img/h3.png");
		historie1 = new JButton(h1);
		historie2 = new JButton(h2);
		historie3 = new JButton(h3);		
		
		historie1.setContentAreaFilled(false);
		historie1.setBorderPainted(false);
		historie2.setContentAreaFilled(false);
		historie2.setBorderPainted(false);
		historie3.setContentAreaFilled(false);
		historie3.setBorderPainted(false);
		
		historie.add(historie1);
		historie.add(historie2);
		historie.add(historie3);
		
		add(historie);

		// SPORT
		sport = new JPanel(new GridLayout(4, 1));
		ImageIcon spor = new ImageIcon("img/sp.png");
		sportBut = new JButton(spor);
		sportBut.setContentAreaFilled(false);
		sportBut.setBorderPainted(false);
		sportBut.setPreferredSize(new Dimension(140, 50));
		sportBut.setFocusable(false);
		sport.add(sportBut);

		ImageIcon s1 = new ImageIcon("img/s1.png");
		ImageIcon s2 = new ImageIcon("img/s2.png");
		ImageIcon s3 = new ImageIcon("img/s3.png");
		sport1 = new JButton(s1);
		sport2 = new JButton(s2);
		sport3 = new JButton(s3);

		sport1.setContentAreaFilled(false);
		sport1.setBorderPainted(false);
		sport2.setContentAreaFilled(false);
		sport2.setBorderPainted(false);
		sport3.setContentAreaFilled(false);
		sport3.setBorderPainted(false);

		sport.add(sport1);
		sport.add(sport2);
		sport.add(sport3);

		add(sport);

		// TECHNIKA
		technika = new JPanel(new GridLayout(4, 1));
		ImageIcon tech = new ImageIcon("img/tech.png");
		technikaBut = new JButton(tech);
		technikaBut.setContentAreaFilled(false);
		technikaBut.setBorderPainted(false);
		technikaBut.setPreferredSize(new Dimension(140, 50));
		technikaBut.setFocusable(false);

		technika.add(technikaBut);

		ImageIcon t1 = new ImageIcon("img/t1.png");
		ImageIcon t2 = new ImageIcon("img/t2.png");
		ImageIcon t3 = new ImageIcon("img/t3.png");
		technika1 = new JButton(t1);
		technika2 = new JButton(t2);
		technika3 = new JButton(t3);

		technika1.setContentAreaFilled(false);
		technika1.setBorderPainted(false);
		technika2.setContentAreaFilled(false);
		technika2.setBorderPainted(false);
		technika3.setContentAreaFilled(false);
		technika3.setBorderPainted(false);

		technika.add(technika1);
		technika.add(technika2);
		technika.add(technika3);

		add(technika);

		// VYNALEZY
		vyznam = new JPanel(new GridLayout(4, 1));
		ImageIcon vyna = new ImageIcon("img/vynalez.png");
		vyznamBut = new JButton(vyna);
		vyznamBut.setContentAreaFilled(false);
		vyznamBut.setBorderPainted(false);
		vyznamBut.setPreferredSize(new Dimension(140, 50));
		vyznamBut.setFocusable(false);

		vyznam.add(vyznamBut);

		ImageIcon v1 = new ImageIcon("img/v1.png");
		ImageIcon v2 = new ImageIcon("img/v2.png");
		ImageIcon v3 = new ImageIcon("img/v3.png");
		vyznam1 = new JButton(v1);
		vyznam2 = new JButton(v2);
		vyznam3 = new JButton(v3);

		vyznam1.setContentAreaFilled(false);
		vyznam1.setBorderPainted(false);
		vyznam2.setContentAreaFilled(false);
		vyznam2.setBorderPainted(false);
		vyznam3.setContentAreaFilled(false);
		vyznam3.setBorderPainted(false);

		vyznam.add(vyznam1);
		vyznam.add(vyznam2);
		vyznam.add(vyznam3);

		add(vyznam);

		// FILM
		cf = new JPanel(new GridLayout(4, 1));
		ImageIcon fil = new ImageIcon("img/film.png");
		cfBut = new JButton(fil);
		cfBut.setContentAreaFilled(false);
		cfBut.setBorderPainted(false);
		cfBut.setPreferredSize(new Dimension(140, 50));
		cfBut.setFocusable(false);

		cf.add(cfBut);

		ImageIcon f1 = new ImageIcon("img/f1000.png");
		ImageIcon f2 = new ImageIcon("img/f2000.png");
		ImageIcon f3 = new ImageIcon("img/f3000.png");
		cf1 = new JButton(f1);
		cf2 = new JButton(f2);
		cf3 = new JButton(f3);

		cf1.setContentAreaFilled(false);
		cf1.setBorderPainted(false);
		cf2.setContentAreaFilled(false);
		cf2.setBorderPainted(false);
		cf3.setContentAreaFilled(false);
		cf3.setBorderPainted(false);

		cf.add(cf1);
		cf.add(cf2);
		cf.add(cf3);

		add(cf);
		
		// PŘEHLED
		prehled = new JPanel(new GridLayout(1, 3));
		prehled1 = new JPanel(new GridLayout(2, 1));
		body1 = new JTextField();
		// Only the first score field gets a preferred size; GridLayout makes all three cells
		// equal, so the other two take the same size.
		body1.setPreferredSize(new Dimension(200, 30));
		body1.setEditable(false);
		// The component name serves as the border title and as the label in the konec ranking; it
		// is fixed text, not the nickname read in Apk.
		body1.setName("Player_1");
		body1.setBorder(
				javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLoweredBevelBorder(), body1.getName()));
		body1.setHorizontalAlignment(JTextField.RIGHT);
		// The initial "0" keeps the field parseable by konec before anything else writes to it.
		body1.setText("0");
		prehled1.add(body1);
		prehled.add(prehled1);
		
		prehled2 = new JPanel(new GridLayout(2, 1));
		body2 = new JTextField();
		body2.setEditable(false);
		body2.setName("Player_2");
		body2.setBorder(
				javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLoweredBevelBorder(), body2.getName()));
		body2.setHorizontalAlignment(JTextField.RIGHT);
		body2.setText("0");
		prehled2.add(body2);
		prehled.add(prehled2);
		
		prehled3 = new JPanel(new GridLayout(2, 1));
		body3 = new JTextField();
		body3.setEditable(false);
		body3.setName("Player_3");
		body3.setBorder(
				javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLoweredBevelBorder(), body3.getName()));
		body3.setHorizontalAlignment(JTextField.RIGHT);
		body3.setText("0");
		prehled3.add(body3);
		prehled.add(prehled3);
		add(prehled);

		// Log area of 10 rows by 50 columns; it is added to the window through its scroll pane,
		// and word wrapping means only vertical scrolling is needed.
		vypis = new JTextArea(10,50);
		JScrollPane rolovaci = new JScrollPane(vypis);
		vypis.setLineWrap(true); 
		vypis.setWrapStyleWord(true); 
		rolovaci.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		vypis.setAutoscrolls(true);
		vypis.setMinimumSize(new Dimension(500, 200));
		vypis.setEditable(false);

		vypis.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		add(rolovaci);
		

		// One listener instance serves all eighteen value buttons and tells them apart by the
		// event source, not by any state of its own.
		Event tl = new Event();
		// listener zavedeni tlacitka
		// GEOGRAFIE
		zemepis1.addActionListener(tl);
		zemepis2.addActionListener(tl);
		zemepis3.addActionListener(tl);
		// HISTORIE
		historie1.addActionListener(tl);
		historie2.addActionListener(tl);
		historie3.addActionListener(tl);
		// SPORT
		sport1.addActionListener(tl);
		sport2.addActionListener(tl);
		sport3.addActionListener(tl);
		// TECHNIKA
		technika1.addActionListener(tl);
		technika2.addActionListener(tl);
		technika3.addActionListener(tl);
		// VYNALEZY
		vyznam1.addActionListener(tl);
		vyznam2.addActionListener(tl);
		vyznam3.addActionListener(tl);
		// FILM
		cf1.addActionListener(tl);
		cf2.addActionListener(tl);
		cf3.addActionListener(tl);

	}	

	/**
	 * Maps a click on a value button to its category method, with a code made of the category
	 * letter and the row digit; e.g. the second history button calls historie("h2"). A source that
	 * matches none of the eighteen fields falls through every branch and does nothing.
	 */
	public static class Event implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			Object src = e.getSource();

			// priradi hodnotu dle tlacitek a oblasti
			// GEOGRAFIE
			if (src == zemepis1) {
				zemepis("z1");
			} else if (src == zemepis2) {
				zemepis("z2");
			} else if (src == zemepis3) {
				zemepis("z3");
			} // HISTORIE
			else if (src == historie1) {
				historie("h1");
			} else if (src == historie2) {
				historie("h2");
			} else if (src == historie3) {
				historie("h3");
			} // SPORT
			else if (src == sport1) {
				sport("s1");
			} else if (src == sport2) {
				sport("s2");
			} else if (src == sport3) {
				sport("s3");
			} // TECHNIKA
			else if (src == technika1) {
				technika("t1");
			} else if (src == technika2) {
				technika("t2");
			} else if (src == technika3) {
				technika("t3");
			} // VYNALEZY
			else if (src == vyznam1) {
				vyznam("v1");
			} else if (src == vyznam2) {
				vyznam("v2");
			} else if (src == vyznam3) {
				vyznam("v3");
			} // FILM
			else if (src == cf1) {
				film("f1");
			} else if (src == cf2) {
				film("f2");
			} else if (src == cf3) {
				film("f3");
			}
			}

			// odesle serveru kod zvoleneho tlacitka

			// GEOGRAFIE
			public static void zemepis(String srcVal) {
				try {
					if (srcVal.equals("z1")) {
						Spojeni.odesli("z1");
					} else if (srcVal.equals("z2")) {
						Spojeni.odesli("z2");
					} else
						Spojeni.odesli("z3");
				} catch (IOException e) {
					e.printStackTrace();
				}
	
			} // dal by se použít Case

			// HISTORIE
			public static void historie(String srcVal) {
				try {
					if (srcVal.equals("h1")) {
						Spojeni.odesli("h1");
					} else if (srcVal.equals("h2")) {
						Spojeni.odesli("h2");
					} else
						Spojeni.odesli("h3");
				} catch (IOException e) {
					e.printStackTrace();
				}
	
			}

			// SPORT
			public static void sport(String srcVal) {
				try {
					if (srcVal.equals("s1")) {
						Spojeni.odesli("s1");
					} else if (srcVal.equals("s2")) {
						Spojeni.odesli("s2");
					} else
						Spojeni.odesli("s3");
				} catch (IOException e) {
					e.printStackTrace();
				}
	
			}

			// TECHNIKA
			public static void technika(String srcVal) {
				try {
					if (srcVal.equals("t1")) {
						Spojeni.odesli("t1");
					} else if (srcVal.equals("t2")) {
						Spojeni.odesli("t2");
					} else
						Spojeni.odesli("t3");
				} catch (IOException e) {
					e.printStackTrace();
				}
	
			}

			// VYNALEZY
			public static void vyznam(String srcVal) {
				try {
					if (srcVal.equals("v1")) {
						Spojeni.odesli("v1");
					} else if (srcVal.equals("v2")) {
						Spojeni.odesli("v2");
					} else
						Spojeni.odesli("v3");
				} catch (IOException e) {
					e.printStackTrace();
				}
	
			}

			// FILM
			public static void film(String srcVal) {
				try {
					if (srcVal.equals("f1")) {
						Spojeni.odesli("f1");
					} else if (srcVal.equals("f2")) {
						Spojeni.odesli("f2");
					} else
						Spojeni.odesli("f3");
				} catch (IOException e) {
					e.printStackTrace();
				}
	
			}

			// zobrazi otazku (prvek 2) a tri odpovedi (prvky 3 az 5)
			public static void zobrazOtazku(String[] zprava) {
				zemepis.setVisible(false);
				historie.setVisible(false);
				sport.setVisible(false);
				technika.setVisible(false);
				vyznam.setVisible(false);
				cf.setVisible(false);
	
				ot = "";
				a = "";
				b = "";
				c = "";
	
				ot = zprava[2];
				// A new text field is created for every question and stored in the static otazka,
				// replacing the previous one.
				otazka = new JTextField(ot);
	
				a = zprava[3];
				b = zprava[4];
				c = zprava[5];
	
				JButton oa = new JButton(a);
				JButton ob = new JButton(b);
				JButton oc = new JButton(c);
	
				otazka.setEditable(false);
				panelOtazky.removeAll();
				panelOtazky.add(otazka);
				panelOtazky.add(oa);
				panelOtazky.add(ob);
				panelOtazky.add(oc);
	
				panelOtazky.setVisible(true);
	
				// listener pro tlacitka
				oa.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
	
						// The answer message is "P;question;answer", e.g. "P;Capital?;Paris". A
						// ';' inside the question or answer text adds extra fields. ot is read at
						// click time, and the buttons of earlier questions have already been
						// removed from panelOtazky.
						odesliOdpoved("P;" + ot + ";" + oa.getText());
					}

				});
	
				ob.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
	
						odesliOdpoved("P;" + ot + ";" + ob.getText());
					}
				});
	
				oc.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
	
						odesliOdpoved("P;" + ot + ";" + oc.getText());
					}
				});
	
			}

			// (!) --- odesílá do serveru -------------
			public static void odesliOdpoved(String odpoved) {
				try {
	
					Spojeni.odesli(odpoved);
					panelOtazky.setVisible(false);
					zemepis.setVisible(true);
					historie.setVisible(true);
					sport.setVisible(true);
					technika.setVisible(true);
					vyznam.setVisible(true);
					cf.setVisible(true);
	
				} catch (IOException e) {
					System.out.println("Nepodařilo se nám nic odeslat..");
				}
			}

		}

	// konec hry - vypise poradi hracu
	public static void konec(Gui obal) {

			int stat1, stat2, stat3;

			stat1 = Integer.parseInt(body1.getText());
			stat2 = Integer.parseInt(body2.getText());
			stat3 = Integer.parseInt(body3.getText());

			if (stat1 >= stat2 && stat1 >= stat3) {

					if (stat2 >= stat3) {
						JOptionPane.showMessageDialog(obal, "1.místo - " + body1.getName() + ": " + stat1
								+ "\n2.místo - " + body2.getName() + ": " + stat2 + "\n3.místo - " + body3.getName()
								+ ": " + stat3 + "\nhra končí");
					} else if (stat2 <= stat3) {
						JOptionPane.showMessageDialog(obal, "1.místo - " + body1.getName() + ": " + stat1
								+ "\n2.místo - " + body3.getName() + ": " + stat3 + "\n3.místo - " + body2.getName()
								+ ": " + stat2 + "\nhra končí");
					}
			} else if (stat2 >= stat1 && stat2 >= stat3) {

					if (stat1 >= stat3) {
						JOptionPane.showMessageDialog(obal, "1.místo - " + body2.getName() + ": " + stat2
								+ "\n2.místo - " + body1.getName() + ": " + stat1 + "\n3.místo - " + body3.getName()
								+ ": " + stat3 + "\nhra končí");
					} else if (stat1 <= stat3) {
						JOptionPane.showMessageDialog(obal, "1.místo - " + body2.getName() + ": " + stat2
								+ "\n2.místo - " + body3.getName() + ": " + stat3 + "\n3.místo - " + body1.getName()
								+ ": " + stat1 + "\nhra končí");
					}
	
			} else if (stat3 >= stat1 && stat3 >= stat2) {
	
					if (stat2 <= stat1) {
						JOptionPane.showMessageDialog(obal, "1.místo - " + body3.getName() + ": " + stat3
								+ "\n2.místo - " + body1.getName() + ": " + stat1 + "\n3.místo - " + body2.getName()
								+ ": " + stat2 + "\nhra končí");
					} else if (stat2 >= stat1) {
						JOptionPane.showMessageDialog(obal, "1.místo - " + body3.getName() + ": " + stat3
								+ "\n2.místo - " + body2.getName() + ": " + stat2 + "\n3.místo - " + body1.getName()
								+ ": " + stat1 + "\nhra končí");
					}
	
			}
		}

		/**
		 * Modal message only; it does not close the window or the connection itself.
		 */
		public static void serverDown(Gui obal) {
			JOptionPane.showMessageDialog(obal, "Server padl.. hra bude ukončena a omlouváme se za vzniklé škody.");
		}
	
		/**
		 * Modal message only, parented to obal; it blocks until dismissed and changes no game
		 * state.
		 */
		public static void vyhralsi(Gui obal) {
			JOptionPane.showMessageDialog(obal, "Zbylý hráči to vzdali. Vyhrál si..");
		}
	
		/**
		 * Modal message only; it changes no state, so choosing another game number is not done
		 * here.
		 */
		public static void obsazeno(Gui obal) {
			JOptionPane.showMessageDialog(obal, "Obsazeno, zvol jiný id hry");
		}

}
