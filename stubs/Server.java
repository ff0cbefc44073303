// Plain stand-in for the quiz game server, which this project does not hold. It speaks only the
// messages that the client reads and writes, so that a game can be played on one machine.
// Start: java stubs/Server.java <port>   (listens on 127.0.0.1 only)
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Accepts TCP clients on the loopback address, one thread each, reads a login up to a NUL
 * character as a game number and a name, and joins the client to that game unless three players
 * are already in it. When the third player joins, all get the three names and turns pass in join
 * order, skipping players who have left. The player on turn picks a question code from the board
 * and then answers it. Everyone still in the game gets the result and must send D before the next
 * turn, or before the game ends after the last question. Handlers touch the shared game map and
 * game state only while holding that map's lock, and each player's messages are spaced about 200
 * ms apart.
 */
public class Server {

	// kod, otazka, tri odpovedi, spravna odpoved
	static final String[][] OTAZKY = {
		{"z1", "Na kterem kontinentu lezi Chile?", "Afrika", "Jizni Amerika", "Asie", "Jizni Amerika"},
		{"z2", "Ktera reka proteka Prahou?", "Vltava", "Morava", "Odra", "Vltava"},
		{"z3", "Jake je hlavni mesto Kanady?", "Toronto", "Ottawa", "Montreal", "Ottawa"},
		{"h1", "Ve kterem roce zacala prvni svetova valka?", "1914", "1918", "1905", "1914"},
		{"h2", "Kdo byl prvnim prezidentem Ceskoslovenska?", "Benes", "Masaryk", "Hacha", "Masaryk"},
		{"h3", "Ve kterem stoleti vladl Karel IV.?", "12.", "14.", "16.", "14."},
		{"s1", "Kolik hracu ma fotbalovy tym na hristi?", "11", "9", "7", "11"},
		{"s2", "Jak dlouhy je maraton v km?", "32,2", "42,195", "50", "42,195"},
		{"s3", "Kolik etap ma obvykle Tour de France?", "21", "14", "30", "21"},
		{"t1", "Kolik bitu ma jeden bajt?", "4", "8", "16", "8"},
		{"t2", "Co znamena zkratka CPU?", "Central Processing Unit", "Computer Power Unit", "Core Program Utility", "Central Processing Unit"},
		{"t3", "Ktery port ma HTTP obvykle?", "21", "80", "443", "80"},
		{"v1", "Kdo vynalezl zarovku s uhlikovym vlaknem?", "Edison", "Tesla", "Bell", "Edison"},
		{"v2", "Kdo vynalezl hromosvod v Cechach?", "Divis", "Krizik", "Kaplan", "Divis"},
		{"v3", "Kdo vynalezl kontaktni cocky z gelu?", "Wichterle", "Heyrovsky", "Jedlik", "Wichterle"},
		{"f1", "Kdo reziroval film Amadeus?", "Forman", "Menzel", "Sverak", "Forman"},
		{"f2", "Ve kterem meste se odehrava Pelisky?", "Brno", "Praha", "Ostrava", "Praha"},
		{"f3", "Kolik Oscaru ziskal film Titanic?", "11", "7", "3", "11"},
	};

	static final Map<Integer, Hra> hry = new HashMap<>();

	static class Hrac {
		OutputStreamWriter zapis;
		String jmeno;
		int cislo;
		boolean venku, dalD;
		long posledni;

		// Jedna zprava na jeden zapis a pauza pred dalsi, aby ji klient precetl samostatne.
		void posli(String zprava) {
			try {
				long cekej = posledni + 200 - System.currentTimeMillis();
				if (cekej > 0)
					Thread.sleep(cekej);
				zapis.write(zprava);
				zapis.flush();
			} catch (IOException | InterruptedException e) {
				// hrac uz neposloucha, jeho odchod resi cteci vlakno
			}
			posledni = System.currentTimeMillis();
		}
	}

	static class Hra {
		int cislo;
		List<Hrac> hraci = new ArrayList<>();
		Map<String, String[]> deska = new HashMap<>();
		Hrac naTahu;
		String[] otazka;
		int odpovedi;
		boolean cekaNaD, konec;

		List<Hrac> veHre() {
			List<Hrac> v = new ArrayList<>();
			for (Hrac h : hraci)
				if (!h.venku)
					v.add(h);
			return v;
		}

		void predejTah() {
			if (veHre().isEmpty())
				return;
			int i = naTahu == null ? 0 : (hraci.indexOf(naTahu) + 1) % 3;
			while (hraci.get(i).venku)
				i = (i + 1) % 3;
			naTahu = hraci.get(i);
			otazka = null;
			oznamTah();
		}

		void oznamTah() {
			for (Hrac h : veHre())
				h.posli(h == naTahu ? "Z;hraj" : "Z;hrajedalsi");
		}

		void zkontrolujD() {
			for (Hrac h : veHre())
				if (!h.dalD)
					return;
			cekaNaD = false;
			if (odpovedi == OTAZKY.length)
				ukonci();
			else
				predejTah();
		}

		void ukonci() {
			konec = true;
			hry.remove(cislo, this);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("Kvizovy server (nahrada) posloucha na 127.0.0.1:" + port);
		while (true) {
			Socket s = server.accept();
			new Thread(() -> obsluz(s)).start();
		}
	}

	static void obsluz(Socket s) {
		Hrac hrac = new Hrac();
		Hra hra = null;
		try {
			hrac.zapis = new OutputStreamWriter(s.getOutputStream());
			Reader cteni = new InputStreamReader(s.getInputStream());
			char[] pole = new char[1024];
			StringBuilder prihlaseni = new StringBuilder();
			int n;
			while (prihlaseni.indexOf("\0") < 0 && (n = cteni.read(pole)) > 0)
				prihlaseni.append(pole, 0, n);
			int nul = prihlaseni.indexOf("\0");
			if (nul < 0)
				return;
			String[] login = prihlaseni.substring(0, nul).split(";", 2);
			hrac.jmeno = login.length > 1 ? login[1] : "";
			String zbytek = prihlaseni.substring(nul + 1);
			synchronized (hry) {
				hra = prihlas(hrac, Integer.parseInt(login[0].trim()));
			}
			if (hra == null)
				return;
			while (true) {
				while (!zbytek.isEmpty()) {
					String t;
					if (zbytek.startsWith("P;"))
						t = zbytek;
					else if (zbytek.startsWith("ukonci"))
						t = "ukonci";
					else if (zbytek.length() > 1 && Character.isDigit(zbytek.charAt(1)))
						t = zbytek.substring(0, 2);
					else
						t = zbytek.substring(0, 1);
					zbytek = zbytek.substring(t.length());
					synchronized (hry) {
						zpracuj(hra, hrac, t);
					}
				}
				if ((n = cteni.read(pole)) < 0)
					break;
				zbytek = new String(pole, 0, n);
			}
		} catch (IOException | NumberFormatException e) {
			// spojeni skoncilo nebo prislo chybne prihlaseni
		} finally {
			if (hra != null)
				synchronized (hry) {
					odejdi(hra, hrac);
				}
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	static Hra prihlas(Hrac hrac, int cislo) {
		Hra hra = hry.get(cislo);
		if (hra == null) {
			hra = new Hra();
			hra.cislo = cislo;
			for (String[] o : OTAZKY)
				hra.deska.put(o[0], o);
			hry.put(cislo, hra);
		}
		if (hra.hraci.size() == 3) {
			hrac.posli("Z;obsazeno");
			return null;
		}
		hra.hraci.add(hrac);
		// novy klient nejdriv stavi okno a teprve pak cte, prvni zprava proto pocka dele
		hrac.posledni = System.currentTimeMillis() + 1300;
		hrac.cislo = hra.hraci.size();
		if (hrac.cislo < 3) {
			for (Hrac h : hra.veHre())
				h.posli(h == hrac ? "Z;nehraj" : "Z;malo");
			return hra;
		}
		for (Hrac h : hra.veHre())
			h.posli("Z;jmena;" + hra.hraci.get(0).jmeno + ";" + hra.hraci.get(1).jmeno + ";" + hra.hraci.get(2).jmeno);
		hra.predejTah();
		return hra;
	}

	static void zpracuj(Hra hra, Hrac hrac, String t) {
		if (hra.konec || hrac.venku)
			return;
		if (t.equals("X")) {
			odejdi(hra, hrac);
		} else if (t.equals("D")) {
			if (hra.cekaNaD) {
				hrac.dalD = true;
				hra.zkontrolujD();
			}
		} else if (t.startsWith("P;")) {
			if (hrac != hra.naTahu || hra.otazka == null || hra.cekaNaD)
				return;
			String[] p = t.split(";", 3);
			String[] o = hra.otazka;
			boolean spravne = p.length == 3 && p[1].equals(o[1]) && p[2].equals(o[5]);
			hra.deska.remove(o[0]);
			hra.otazka = null;
			hra.odpovedi++;
			hra.cekaNaD = true;
			for (Hrac h : hra.veHre()) {
				h.dalD = false;
				h.posli("Z;odpoved;" + (spravne ? "spravne" : "spatne") + ";" + o[0] + ";" + hrac.cislo);
			}
		} else if (hrac == hra.naTahu && hra.otazka == null && !hra.cekaNaD && hra.deska.containsKey(t)) {
			hra.otazka = hra.deska.get(t);
			String[] o = hra.otazka;
			hrac.posli("Z;otazka;" + o[1] + ";" + o[2] + ";" + o[3] + ";" + o[4]);
		}
	}

	static void odejdi(Hra hra, Hrac hrac) {
		if (hrac.venku)
			return;
		hrac.venku = true;
		if (hra.konec)
			return;
		List<Hrac> v = hra.veHre();
		if (v.isEmpty()) {
			hra.ukonci();
			return;
		}
		for (Hrac h : v)
			h.posli("Z;odpojilse;" + hrac.cislo);
		// klient po "odpojilse" vypne tlacitka, tah se proto oznami znovu
		if (hra.cekaNaD)
			hra.zkontrolujD();
		else if (hrac == hra.naTahu)
			hra.predejTah();
		else if (hra.naTahu != null)
			hra.oznamTah();
	}
}
