/*
 * Keeps one socket for the whole client in a static field: the constructor connects and sends the
 * login line, then odesli writes raw text and prijmi reads and splits one message.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class Spojeni {
	
	
	public static Socket socket;
	
	public Spojeni( int port, String ip, int hrac, String jmeno ) throws UnknownHostException , IOException
	{
		socket = new Socket(ip, port);
		InetAddress i = socket.getInetAddress();
		System.out.print("Pripojuju se na : "+i.getHostAddress()+" se jmenem : "+i.getHostName()+"\n");
		odesli(hrac+";"+jmeno+"\0");
	}
	
	public static void odesli(String zprava)  throws IOException
	{
		OutputStreamWriter vystup = new OutputStreamWriter(socket.getOutputStream());
		vystup.write(zprava);
        vystup.flush();
	}
	
	public static String[] prijmi() throws IOException
	{
		char[] pole = new char[255];
		String[] zprava = null;

		BufferedReader vstup = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		vstup.read(pole);

	    if(pole[0]=='Z'){
	    	// One read fills at most 255 chars; removing the NULs drops the unused tail before
	    	// splitting on ';'. Input not starting with 'Z' returns null.
	    	zprava = new String(pole).replaceAll("\000", "").split(";");
	    }
	    else{
	    	System.out.println("Prijata blbost\n");
	    }
	    
	    for(int i = 0; i< pole.length; i++){
	    	pole[i] = '\000';
	    }
		return zprava;
	}
}
