/*
 * Wraps an IBluzIO: readBytes fills buf with one io.read() per byte, keeping each low byte, while
 * writeBytes flushes before and after each write and, after any write exception, drops every later
 * buffer.
 */
package bluz.protocol;

import com.actions.ibluz.factory.IBluzIO;

public class BluzStream {

	private boolean connected = true;

	private IBluzIO io;
	
	public BluzStream(IBluzIO io){
		this.io = io;		
	}

	private void handleError(Exception e) {

		e.printStackTrace();
		connected = false;

	}


    public void readBytes(byte[] buf, int length) throws Exception {

        for(int i = 0; i < length; i++) {

            buf[i] = (byte)io.read();      

        }

    }

	public void writeBytes(byte[] buf){

		if(!connected) return;

		try{
            io.flush();
			io.write(buf);
            io.flush();         
		}catch (Exception e) {

			handleError(e);	
		}

	}
}
