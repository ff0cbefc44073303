/*
 * Runs the client side of a quiz game on its own thread: it keeps taking a parsed message from
 * Spojeni.prijmi, picks a branch by the message kind in field 1, and updates the shared Gui
 * window. Question buttons are enabled only on "hraj" and disabled on most other kinds, and
 * answered questions lose their button. The three score fields are changed through pripisBody,
 * odectiBody and vyhod. The thread ends after 18 answer messages, a second disconnect notice, an
 * "obsazeno" message or any exception, each time disposing the window.
 */
import java.net.Socket;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

public class Komunikace extends Thread {

	Gui gui;
	public static Socket socket;
	
	//pocty bodu
	public int suma = 0;
	
	/**
	 * Counts "odpoved" messages; the loop stops at 18, which equals the six category letters times
	 * three values that OdstranTlacitko recognises.
	 */
	public int pocet_kol = 0;
	public int pocet_odpojenych = 0;
	
	public Komunikace( Gui oknoFrame )
			
	{
		gui = oknoFrame;
	}
	
	public void run()
	{
		String zprava[];
		
		try{
			do
			{
		    	zprava = Spojeni.prijmi();
		        
		        //nehraje
		    	if(zprava[1].equals("nehraj"))
		        {
		        	gui.setVypis("Nehraju je nás málo a čekám na ostatní hráče...\n");
		        	vypniTlacitka();
		        	Spojeni.odesli("T");
		        }
		        if(zprava[1].equals("obsazeno"))
		        {
		        	// Ends the thread without sending "ukonci" and without the end-of-game dialog.
		        	Gui.obsazeno(gui);
		        	pocet_kol = 0;
		        	gui.dispose();
		        	return;
		        }
		        				        
		        //nastaveni jmen
		        if(zprava[1].equals("jmena"))
		        {
		        	gui.setVypis("Nastavuji jména soupeřů. . .\n");
		        	
		        	// Fields 2 to 4 hold the names for score fields 1 to 3; each name is also put
		        	// into the field's titled border so it shows above the score.
		        	gui.body1.setName(zprava[2]);
		        	gui.body2.setName(zprava[3]);
		        	gui.body3.setName(zprava[4]);
		        	
		        	gui.body1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), gui.body1.getName()));
		        	gui.body2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), gui.body2.getName()));
		        	gui.body3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), gui.body3.getName()));
		        }
		        
		        //malo
		        if(zprava[1].equals("malo"))
		        {
		        	gui.setVypis("Je nás málo, ale někdo se připojil\n");
		        	vypniTlacitka();
		        }
		        
		        //hraj
		        if(zprava[1].equals("hraj"))
		        {
		        	gui.setVypis("Hraješ\n");
		        	nastavTlacitka();
		        }
		        
		        if(zprava[1].equals("hrajedalsi"))
		        {
		        	vypniTlacitka();
		        }

		        if(zprava[1].equals("otazka"))
		        {
		        	Gui.Event.zobrazOtazku(zprava);
		        }

		        // nekdo se odpojil
		        if(zprava[1].equals("odpojilse"))
		        {
		        	pocet_odpojenych++;
		        	// The first notice only marks the player as out; the second shows the win
		        	// dialog and ends the thread. Field 2 is the number, 1 to 3, of the player who
		        	// left.
		        	if(pocet_odpojenych==2)
		        	{
		        		Gui.vyhralsi(gui);
		        		gui.dispose();
		        		return;
		        	}
		        	else
		        	{
		        		gui.setVypis("Hráč č."+zprava[2]+"se odpojil\n");
		        		vyhod(zprava);
		        		vypniTlacitka();
		        	}
		        }
		        
		        //vyhodnoceni odpovedi
		        if(zprava[1].equals("odpoved"))
		        {
		        	// Counted before the result is checked, so an answer whose field 2 is neither
		        	// "spravne" nor "spatne" still uses up one of the 18 rounds. Field 3 is the
		        	// question code and field 4 the answering player's number.
		        	pocet_kol++;

		        	if(zprava[2].equals("spravne"))
		        	{
		        		gui.setVypis("Hráč č."+zprava[4]+" odpověděl správně\n");
		        		pripisBody(zprava);
		    			// The answered question's button is taken out of its panel so it cannot be
		    			// picked again; all buttons then stay off until the next "hraj".
		    			OdstranTlacitko(zprava[3]);
		    			Spojeni.odesli("D");
		    			vypniTlacitka();
					}
		        	else if(zprava[2].equals("spatne"))
		        	{
		        		gui.setVypis("Hráč č."+zprava[4]+" odpověděl špatně\n");
		        		odectiBody(zprava);
		    			OdstranTlacitko(zprava[3]);
		    			Spojeni.odesli("D");
		    			vypniTlacitka();	
					}
		        }
	        	
			}while(pocet_kol!=18);
			
			// Reached only after the 18th answer; tells the server this client is done before the
			// final dialog.
			Spojeni.odesli("ukonci");
			Gui.konec(gui);
			pocet_kol = 0;
			gui.dispose();
		}catch(Exception err)
		{
			// Any failure in the loop lands here: a socket error, a score field whose text is not
			// a number (rethrown by invokeAndWait), or a message array too short for its kind.
			Gui.serverDown(gui);
			gui.dispose();
		}			
	}
	
	 private void vyhod( String[] zprava) throws Exception
	 {
		 // Score fields carry a TitledBorder, so their text is set on the event thread: set from
		 // this thread it deadlocks with the window's painting.
		 SwingUtilities.invokeAndWait(() -> {
		 // -99999 marks the disconnected player's field; an unknown player number leaves all
		 // fields unchanged.
		 suma = -99999;
		 
		 if(zprava[2].equals("1"))
         {
     		gui.body1.setText(""+suma); 
         }
         else if(zprava[2].equals("2"))
         {
        	gui.body2.setText(""+suma); 
         }
         else if(zprava[2].equals("3"))
         {
        	gui.body3.setText(""+suma); 
         }
		 });
	 }
	 
	 private void pripisBody( String[] zprava) throws Exception
	 {
		 SwingUtilities.invokeAndWait(() -> {
		 suma = 0;
    	 // The code's first letter is its category and the rest its value: for "h3" the value is
    	 // 3, so 3000 points are added to the field chosen by field 4. That field's text must
    	 // parse as an int.
    	 String hodnota_otazky = zprava[3].substring(1, zprava[3].length());
    	
    	 if(zprava[4].equals("1"))
         {
     		suma = Integer.parseInt(gui.body1.getText());
    		suma+=(Integer.parseInt(hodnota_otazky)*1000);
    		gui.body1.setText(""+suma); 
         }
         else if(zprava[4].equals("2"))
         {
        	 suma = Integer.parseInt(gui.body2.getText());
        	 suma+=(Integer.parseInt(hodnota_otazky)*1000);
        	 gui.body2.setText(""+suma); 
         }
         else if(zprava[4].equals("3"))
         {
        	 suma = Integer.parseInt(gui.body3.getText());
        	 suma+=(Integer.parseInt(hodnota_otazky)*1000);
        	 gui.body3.setText(""+suma); 
         }
		 });
	 }
	 
	 /**
	  * Works like pripisBody but subtracts, so a score can go negative: a field showing 1000 and a
	  * wrong answer on "s2" ends at -1000.
	  */
	 private void odectiBody( String[] zprava) throws Exception
	 {
		 SwingUtilities.invokeAndWait(() -> {
		 suma = 0;
    	 String hodnota_otazky = zprava[3].substring(1, zprava[3].length());
    	
    	 if(zprava[4].equals("1"))
         {
     		suma = Integer.parseInt(gui.body1.getText());
    		suma-=(Integer.parseInt(hodnota_otazky)*1000);
    		gui.body1.setText(""+suma); 
         }
         else if(zprava[4].equals("2"))
         {
        	 suma = Integer.parseInt(gui.body2.getText());
        	 suma-=(Integer.parseInt(hodnota_otazky)*1000);
        	 gui.body2.setText(""+suma); 
         }
         else if(zprava[4].equals("3"))
         {
        	 suma = Integer.parseInt(gui.body3.getText());
        	 suma-=(Integer.parseInt(hodnota_otazky)*1000);
        	 gui.body3.setText(""+suma); 
         }
		 });
	 }
	 
	 private void OdstranTlacitko( String kod)
	 {
			// Codes are a category letter (z, h, s, t, v, f) plus 1 to 3; an unknown code removes
			// nothing, but the window is still repainted.
			if(kod.equals("z1"))
				gui.zemepis.remove(gui.zemepis1);
			else if(kod.equals("z2"))
				gui.zemepis.remove(gui.zemepis2);
			else if(kod.equals("z3"))
				gui.zemepis.remove(gui.zemepis3);
			else if(kod.equals("h1"))
				gui.historie.remove(gui.historie1);
 			else if(kod.equals("h2"))
				gui.historie.remove(gui.historie2);
 			else if(kod.equals("h3"))
 				gui.historie.remove(gui.historie3);
 			else if(kod.equals("s1"))
 				gui.sport.remove(gui.sport1);
 			else if(kod.equals("s2"))
				gui.sport.remove(gui.sport2);
 			else if(kod.equals("s3"))
 				gui.sport.remove(gui.sport3);
 			else if(kod.equals("t1"))
				gui.technika.remove(gui.technika1);
			else if(kod.equals("t2"))
				gui.technika.remove(gui.technika2);
			else if(kod.equals("t3"))
				gui.technika.remove(gui.technika3);
			else if(kod.equals("v1"))
				gui.vyznam.remove(gui.vyznam1);
			else if(kod.equals("v2"))
				gui.vyznam.remove(gui.vyznam2);
			else if(kod.equals("v3"))
				gui.vyznam.remove(gui.vyznam3);
			else if(kod.equals("f1"))
				gui.cf.remove(gui.cf1);
			else if(kod.equals("f2"))
				gui.cf.remove(gui.cf2);
			else if(kod.equals("f3"))
				gui.cf.remove(gui.cf3);
			gui.repaint();
	 }
	 
	 /**
	  * Turns off all 18 question buttons, including ones already removed from their panels;
	  * nastavTlacitka turns them back on the same way.
	  */
	 private void vypniTlacitka()
	 {
		gui.historie1.setEnabled(false);
	 	gui.historie2.setEnabled(false);
	 	gui.historie3.setEnabled(false);
	 	
	 	gui.zemepis1.setEnabled(false);
	 	gui.zemepis2.setEnabled(false);
	 	gui.zemepis3.setEnabled(false);
	 	
	 	gui.sport1.setEnabled(false);
	 	gui.sport2.setEnabled(false);
	 	gui.sport3.setEnabled(false);
	 	
	 	gui.technika1.setEnabled(false);
	 	gui.technika2.setEnabled(false);
	 	gui.technika3.setEnabled(false);
	 	
	 	gui.vyznam1.setEnabled(false);
	 	gui.vyznam2.setEnabled(false);
	 	gui.vyznam3.setEnabled(false);
	 	
	 	gui.cf1.setEnabled(false);
	 	gui.cf2.setEnabled(false);
	 	gui.cf3.setEnabled(false);
	}
	  private void nastavTlacitka()
	  {
		  gui.historie1.setEnabled(true);
		  gui.historie2.setEnabled(true);
		  gui.historie3.setEnabled(true);
		  	
		  gui.zemepis1.setEnabled(true);
		  gui.zemepis2.setEnabled(true);
		  gui.zemepis3.setEnabled(true);
		  	
		  gui.sport1.setEnabled(true);
		  gui.sport2.setEnabled(true);
		  gui.sport3.setEnabled(true);
		  	
		  gui.technika1.setEnabled(true);
		  gui.technika2.setEnabled(true);
		  gui.technika3.setEnabled(true);
		  	
		  gui.vyznam1.setEnabled(true);
		  gui.vyznam2.setEnabled(true);
		  gui.vyznam3.setEnabled(true);
		  	
		  gui.cf1.setEnabled(true);
		  gui.cf2.setEnabled(true);
		  gui.cf3.setEnabled(true);
	  }
	  			
}
