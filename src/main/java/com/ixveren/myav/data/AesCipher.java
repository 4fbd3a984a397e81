/*
 * Encrypts or decrypts data with javax.crypto: transform handles an in-memory byte array with a
 * caller-chosen transformation, key algorithm and IV charset, while cryptFile streams an app asset
 * through AES/CBC/PKCS5Padding into a file. Both turn the string key into a 32-byte key the same
 * way, and neither keeps state between calls.
 */
package com.ixveren.myav.data;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * Returns the output of a single doFinal over the whole array, so the input is processed in
     * one pass. Checked exceptions from the charset lookup, cipher lookup, init and doFinal all
     * reach the caller.
     */
    public byte[] transform(byte[] theArray, String theKey, String theIV, boolean encrypt, String theEncoding, String theCipherTransform, String theAesEncryptVariant) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Key bytes in the platform default charset are copied into a zeroed 32-byte buffer, so a
        // shorter key is padded with zero bytes. The key must encode to at most 32 bytes or the
        // copy runs past the buffer.
        byte[] validKey = new byte[32];
        for (int i = 0; i < theKey.getBytes().length; i++) {
            validKey[i] = theKey.getBytes()[i];
        }
        int runCommand;
        if (!encrypt) {
            runCommand = Cipher.DECRYPT_MODE;
        } else {
            runCommand = Cipher.ENCRYPT_MODE;
        }
        
        Cipher cipher = Cipher.getInstance(theCipherTransform);
        // With no encoding given, the IV uses the platform default charset. Its byte length must
        // suit the chosen transformation for init to accept it.
        if (theEncoding == null) {
            cipher.init(runCommand, new SecretKeySpec(validKey, theAesEncryptVariant), new IvParameterSpec(theIV.getBytes()));
        } else {
            cipher.init(runCommand, new SecretKeySpec(validKey, theAesEncryptVariant), new IvParameterSpec(theIV.getBytes(theEncoding)));
        }
        return cipher.doFinal(theArray);
    }

    /**
     * Unlike transform, this method prints and swallows errors, so callers cannot tell whether
     * outputFile was written completely.
     */
    public void cryptFile(Activity activity, String assetPath, String inputFile, String outputFile, String theKey, String theIV, boolean encrypt) {
        InputStream in = null;
        
        byte[] validKey = new byte[32];
        for (int i = 0; i < theKey.getBytes().length; i++) {
            validKey[i] = theKey.getBytes()[i];
        }
       
        try
        {
            // When assetPath is null, in stays null and the first read below throws; the general
            // catch logs that exception.
            if (assetPath != null)
            {
            	in = activity.getAssets().open(assetPath);
                
                // The descriptor is used only to log the asset length.
                AssetFileDescriptor fileDescriptor = activity.getAssets().openFd(assetPath);

                Long infileSize = fileDescriptor.getLength(); 
                System.out.println("ENCRYPT== infileSize" +infileSize);
            }
           
            
            
            File outfile = new File(outputFile);
            FileOutputStream out = new FileOutputStream(outfile);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            int encMode;
            if (!encrypt) {
                encMode = Cipher.DECRYPT_MODE;
            } else {
                encMode = Cipher.ENCRYPT_MODE;
            }
           
            SecretKeySpec skeySpec = new SecretKeySpec(validKey, "AES");
            cipher.init(encMode, skeySpec, new IvParameterSpec(theIV.getBytes()));
            
            // Data passes through in 1024-byte chunks. update returns output only for the whole
            // blocks seen so far. The doFinal after the loop adds the padded last block when
            // encrypting or strips the padding when decrypting, so it must run after the last
            // chunk.
            byte[] buf = new byte[1024];
            int read = in.read(buf); 
            
            while (read >= 0) {
            	
                out.write(cipher.update(buf, 0, read));
                read = in.read(buf); 
            }

            out.write(cipher.doFinal());
            out.flush();

            out.close();
            in.close();
            
            File file2 = new File(outputFile);
            @SuppressWarnings("unused")
			boolean exists = file2.exists();
          
        } catch (IOException e) {
        	System.out.println("ENCRYPT== ERROR IO" +e );
            e.printStackTrace();
        }
        catch(Exception e) {
        	System.out.println("ENCRYPT== ERROR IO" +e );
            e.printStackTrace();
        }

    }

}
