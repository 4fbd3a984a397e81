/*
 * Expands a template string through a fixed sequence of substitutions, each working on the output
 * of the previous one. The steps are: model name and its length marker, local IP, ;Dc character
 * codes, user and pairing values from GlobalState, encrypted segments, Base64 segments, the device
 * MAC, length-prefixed Base64 segments, and a trailing-length marker. A null template is returned
 * as null.
 */
package com.ixveren.myav.data;

import android.util.Base64;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.pairing2.SessionState;

import java.io.UnsupportedEncodingException;

public class TemplateResolver {

	public static String resolveTemplate(String template, String udn) {

        if (template != null) {
            int templateMake = 0;
            String checkedTemplate = template;

            if ((checkedTemplate.contains("<modelname>")) && (udn != null)) {
                int udnLength = udn.length();

                checkedTemplate = checkedTemplate.replace("<modelname>", udn);

                templateMake = (templateMake + udnLength);
            }//if <modelname>

            // SMPMN becomes the single character whose code is 20 plus the udn length. For
            // example, udn abc gives code 23. Without a modelname placeholder or a udn, the code
            // is 20.
            templateMake = templateMake + 20;

            checkedTemplate = checkedTemplate.replace("SMPMN", (char) templateMake + "");

            if (MyAV.localIp != null) {
                checkedTemplate = checkedTemplate.replace("<deviceip>", MyAV.localIp);
            }

            if (checkedTemplate.contains(";Dc")) {
                // The template is split on ;, and each piece containing Dc becomes the character
                // with that decimal code, so ab;Dc66;c gives abBc. Such a piece must hold only Dc
                // and digits, or Integer.valueOf throws NumberFormatException.
                String[] oldTemplateArray = checkedTemplate.split(";");
                String checkedTemplateBuilder = "";
                for (String oldTemplateString : oldTemplateArray){
                    if (oldTemplateString.contains("Dc")) {
                        int number = Integer.valueOf(oldTemplateString.replace("Dc", "").replace(";", ""));
                        char oldTemplateChar = (char) number;
                        checkedTemplateBuilder += oldTemplateChar;
                    } else {
                        checkedTemplateBuilder += oldTemplateString;
                    }
                }

                checkedTemplate = checkedTemplateBuilder.replace(";Dc", "").replace(";", "");
            }

            if (GlobalState.userName != null){
                checkedTemplate = checkedTemplate.replace("<samsungduid>", GlobalState.userName);
                // The pairing-id placeholder is filled only when a user name is also set.
                if (GlobalState.serverAddress != null){
                    checkedTemplate = checkedTemplate.replace("<samsungpairingId>",GlobalState.serverAddress);
                }
            }

            // samsung encrypted values
            while ((checkedTemplate.contains("%samencrypt%")) && (checkedTemplate.contains("%/samencrypt%")))
            {

                // extractMatch with the lazy lookaround pattern returns the text between the first
                // pair of markers. Every copy of that marked segment is then replaced at once.
                String base64Value = MyAV.extractMatch("(?<=%samencrypt%)(.*?(?=(%/samencrypt%)))", checkedTemplate);
                SessionState sessionState = new SessionState();
                String encryptedValue = sessionState.encrypt(base64Value);

                if (encryptedValue != null){
                    checkedTemplate = checkedTemplate.replace("%samencrypt%" + base64Value + "%/samencrypt%", encryptedValue);
                } else {
                    // A null result leaves the markers in place, so without this break the loop
                    // condition would stay true forever.
                    break;
                }
            }

            while ((checkedTemplate.contains("%b64%")) && (checkedTemplate.contains("%/b64%")))
            {

                String base64String = MyAV.extractMatch("(?<=%b64%)(.*?(?=(%/b64%)))", checkedTemplate);
                String checkedTemplateBase64String = "";
                try {
                    // Base64.DEFAULT wraps long output into lines and ends it with a newline, and
                    // that newline is part of what gets substituted.
                    checkedTemplateBase64String = Base64.encodeToString(base64String.getBytes("UTF-8"), Base64.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                checkedTemplate = checkedTemplate.replace("%b64%" + base64String + "%/b64%", checkedTemplateBase64String);
            }//if base64String


            if ((checkedTemplate != null) && (checkedTemplate.contains("<devicemac>"))){
                checkedTemplate = checkedTemplate.replace("<devicemac>", MyAV.deviceMac);
            }


            while ((checkedTemplate.contains("%b64l%")) && (checkedTemplate.contains("%/b64l%")))
            {

                String checkedTemplateBase64String;

                String base64String = MyAV.extractMatch("(?<=%b64l%)(.*?(?=(%/b64l%)))", checkedTemplate);
                String base64ValueTmp = "";
                try {
                    base64ValueTmp = Base64.encodeToString(base64String.getBytes("UTF-8"), Base64.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The segment becomes one character whose code is the Base64 length, then the
                // character with code 0, then the Base64 text. For example, hi encodes to aGk=
                // plus a newline, which is 5 characters, giving char 5, char 0, aGk= and the
                // newline.
                char templateLength = (char) base64ValueTmp.length();
                String oldtemplateHexValue = ";Dc00;";
                // Resolving ;Dc00; yields the character with code 0. The recursion ends after one
                // level because that string holds no %b64l% markers.
                String hexValue = resolveTemplate(oldtemplateHexValue , udn);
                checkedTemplateBase64String = templateLength + hexValue + base64ValueTmp;
                checkedTemplate = checkedTemplate.replace("%b64l%" + base64String + "%/b64l%", checkedTemplateBase64String);
            }//if block


            // This check reads the original template, not the expanded one. The length is the
            // number of characters after the last SMPLD, minus one, so 10 following characters
            // give code 9. Every SMPLD is replaced by that one character.
            if ((template.contains("SMPLD")) && (template.contains("%b64l%"))  && (template.contains("%/b64l%"))){
                int length = checkedTemplate.substring(checkedTemplate.lastIndexOf("SMPLD") + 5 ).length() - 1;

                char hexSamsungLids = (char) length;
                checkedTemplate = checkedTemplate.replace("SMPLD", hexSamsungLids + "");

            }

            template = checkedTemplate;


        }
       return template;
	}

}
