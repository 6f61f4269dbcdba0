/*
 * Writes a copy of a PDF with signature components stamped on their pages, and returns null or an
 * error message. saveDocument groups the components by 1-based page number and hands them to
 * writeStampedPdf. That method first resets every page's rotation in the source file, then copies
 * each page through PdfCopy, drawing each component over it as a PNG image or a text line. Last,
 * it writes the given rotations into the copy. Output goes to a temporary file beside the target,
 * which is renamed onto it only at the end, and failures come back as messages built from string
 * resources.
 */
package com.brivonix.signmypadpro;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Meta;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

public class DocumentSaver{
	
	private Context context;
	/**
	 * Used only for the keywords metadata; it and its place name must be non-null, as addMetadata
	 * calls equals on the name.
	 */
	private GPSCordinates location;
	/**
	 * Initial capacity of each PNG buffer; the stream grows past it for larger images.
	 */
	private int bufferSize = 8192;
	
	public DocumentSaver(Context context, GPSCordinates location){
		this.location = location;
		this.context = context;
	}
	
	// returns null on success, or text describing an error
	public final String saveDocument(String filePath, String newFilePath, String password, HashMap<Integer, Component> components, HashMap<Integer, Float> rotations){
		
		String error = null;	 
		
	    // Maps a 1-based page number to that page's components, keyed as in the input map.
	    HashMap<Integer, HashMap<Integer, Component>> pageComponents = new HashMap<Integer, HashMap<Integer, Component>>();
	    
	    for (HashMap.Entry<Integer, Component> component : components.entrySet()) {
	    	
	    	// Component page indexes are 0-based, while PdfReader and PdfCopy number pages from 1,
	    	// so page index 0 goes under key 1.
	    	int pageIndex = component.getValue().getPageIndex() + 1;
	    	
	    	HashMap<Integer, Component> objects;
	    	
	    	if(pageComponents.containsKey(pageIndex)){
	    		objects = pageComponents.get(pageIndex);
	    	} else{
	    		objects = new HashMap<Integer, Component>();
	    	}
	    	
	    	objects.put(component.getKey(), component.getValue());
	    	pageComponents.put(pageIndex, objects);
	    }
	    
	    // The copy is written to a temp file beside the target and then renamed over it, so the
	    // target may be the source itself.
	    String tempFilePath = tempPathBeside(newFilePath);
	    try {
	    	writeStampedPdf(filePath, tempFilePath, password, pageComponents, rotations);
	    	// A rename that fails, as onto a folder, is a failed save.
	    	if(!new File(tempFilePath).renameTo(new File(newFilePath))){
	    		// The message names the source file and the app label, the same text
	    		// writeStampedPdf gives for unexpected failures.
	    		throw new DocumentException(context.getString(R.string.reading_error_2, new File(filePath).getName(), context.getPackageManager().getApplicationLabel(context.getApplicationInfo())));
	    	}
	    } catch (DocumentException e) {
	    	// The caught exception's message becomes the returned text; writeStampedPdf already
	    	// turns its failures into messages from string resources.
	    	if(e.getMessage() != null) {
	    		error = e.getMessage();
	    	}
			e.printStackTrace();
		} catch (Exception e) {
			if(e.getMessage() != null) {
				error = e.getMessage();
			}
			e.printStackTrace();
		}
	    
	    // On failure the temp copy is removed; the target is only ever replaced by a successful
	    // rename.
	    if(error != null && new File(tempFilePath).exists()){
	    	new File(tempFilePath).delete();
	    }
	    
	    return error;
	}

	private void writeStampedPdf(String filePath, String newFilePath, String password,
			HashMap<Integer, HashMap<Integer, Component>> components, HashMap<Integer, Float> rotations)
			throws DocumentException {

		try {
			
			// Rewrites the source file in place with every page's /Rotate set to 0 before it is
			// read for copying; the given rotations are written into the copy at the end.
			applyPageRotations(filePath, password, null);

			// password must be non-null, since getBytes is called on it here and in
			// applyPageRotations.
			PdfReader reader = new PdfReader(filePath, password.getBytes());
			Document doc = new Document();
			PdfCopy copy = new PdfCopy(doc, new FileOutputStream(newFilePath));
	
			int nPages = reader.getNumberOfPages();
			// The document must be open before metadata or pages are added to the copy.
			doc.open();
			
			addMetadata(reader, doc);
			PdfImportedPage importedPage;
			
			// Over each page
			for (int pageIndex = 1; pageIndex <= nPages; pageIndex++) {
	
				// Create the new page.
				importedPage = copy.getImportedPage(reader, pageIndex);   
	
				// Pages without components are added unchanged.
				if (components.containsKey(pageIndex)) {
					
					PdfCopy.PageStamp copyStamper = copy.createPageStamp(importedPage);
					PdfContentByte over = copyStamper.getOverContent();
									
					Rectangle original = reader.getPageSize(pageIndex);
					// A page with no entry in rotations, as when the map is empty, is unrotated.
					float rotation = rotations.containsKey(pageIndex) ? rotations.get(pageIndex) : 0;
					
	
					// Over each signature on this page
					for (HashMap.Entry<Integer, Component> signature : components.get(pageIndex).entrySet()) {
						
	
						// View y grows downward and PDF y upward, so y is the distance from the
						// component's bottom edge up to the frame's bottom edge. Example: page 612
						// by 792, frame 306 by 396 with bottom 400, bounds left 50 and bottom 300
						// give x = 50 * 612 / 306 = 100 and y = (400 - 300) * 792 / 396 = 200.
						float x = 0, y = 0;
	
						// Get X position
						x = signature.getValue().getBounds().left;
	
						// Get Y position
						y = signature.getValue().getFrame().bottom - signature.getValue().getBounds().bottom;
						
						// In landscape with a quarter-turn page, sizes are divided by 0.6, so a
						// 100-point stamp is drawn about 167 points wide.
						float scaleFactor = 1.0f;
						
						if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
								&& (Math.abs(rotation) == 90 || Math.abs(rotation) == 270)){
							scaleFactor = 0.6f;
						}
						
						float yFix = 0;
						
						// A fixed lift of 30 view units for one device model, taken off before y
						// is scaled to the page.
						if(Build.MODEL.equals("Nexus 10")){
							yFix = 30;
						}
						
						x *=  original.getWidth() / signature.getValue().getFrame().width();
						
						y -= yFix;
						y =  original.getHeight() * y / signature.getValue().getFrame().height();
						
						if(signature.getValue().getSignatureImage() != null){
	
							// The bitmap is encoded as lossless PNG in memory and handed to iText
							// as bytes.
							ByteArrayOutputStream stream = new ByteArrayOutputStream(bufferSize);
	
							signature.getValue().getSignatureImage().compress(Bitmap.CompressFormat.PNG, 100, stream);
	
							Image pngImage = Image.getInstance(stream.toByteArray());
	
							// Size in points is pixels divided by dpi, times scale, divided by
							// scaleFactor: a 300-pixel-wide image at dpi 2 and scale 1 is 150
							// points wide, or 250 with scaleFactor 0.6. The image's lower-left
							// corner is then placed at (x, y).
							float newImageWidth = pngImage.getWidth()/signature.getValue().getDpi()*signature.getValue().getScale()/scaleFactor;
							float newImageHeight = pngImage.getHeight()/signature.getValue().getDpi()*signature.getValue().getScale()/scaleFactor;
							
	
							// Resize image
							pngImage.scaleAbsolute(newImageWidth, newImageHeight);
	
							// Place image on position
							pngImage.setAbsolutePosition(x, y);
							
							// Add image to page
							over.addImage(pngImage);
	
							stream.flush();
							stream.close();
	
						} else{
	
							// A component with neither an image nor a label draws nothing.
							if(signature.getValue().getLabel() != null){
	
								Phrase myText;
								BaseColor color;
								int textRotation;
	
								// Only exact blue and red map to iText colors; any other color
								// prints black.
								switch(signature.getValue().getColor()){
								case Color.BLUE:
									color = BaseColor.BLUE;
									break;
								case Color.RED:
									color = BaseColor.RED;
									break;
								default:
									color = BaseColor.BLACK;
									break;
								}
	
								// textRotation is passed as the alignment argument of
								// showTextAligned, where 0 is left and 2 is right of x. For
								// quarter turns x moves right by an eighth of the label height;
								// for a half turn the text is right-aligned and x moves left by
								// the same amount.
								if(rotation == 90 || rotation == -270){
									textRotation = 0;
									x += signature.getValue().getBounds().height()/8;
								} else if(rotation == -90 || rotation == 270){
									textRotation = 0;
									x += signature.getValue().getBounds().height()/8;
								} else if(Math.abs(rotation) == 180){
									textRotation = 2;
									x -= signature.getValue().getBounds().height()/8;
								} else{
									textRotation = 0;
								}
								
								try {
								    // Font size is textSize times scale times dpi, divided by
								    // scaleFactor: textSize 12, scale 1 and dpi 2 give 24 points.
								    // The page rotation is passed as the text angle in degrees.
								    float newFontSize = signature.getValue().getTextSize()*signature.getValue().getScale();
									Font font = FontFactory.getFont("Helvetica", signature.getValue().getDpi()*newFontSize/scaleFactor, color);
									myText = new Phrase(signature.getValue().getLabel().getText().toString(), font);
									ColumnText.showTextAligned(over, textRotation, myText, x, y, rotation);
								} catch (ExceptionConverter e) {
									e.printStackTrace();
									throw new ExceptionConverter(e);
								}
	
							}
						}
					}
	
					// Commits the over-content to the imported page; it must run before addPage so
					// that the page is added with its stamps.
					copyStamper.alterContents();
				}
	
				copy.addPage(importedPage);
			}
	
			// The document and copy are closed and the reader released before the output file is
			// reopened to write the rotations.
			doc.close();
			
			copy.close();
			reader.close(); 
			
			// Puts each page's entry from rotations into /Rotate of the copy, or 0 on every page
			// when rotations is empty.
			applyPageRotations(newFilePath, password, rotations);	
			
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
				throw new DocumentException(context.getString(R.string.iText_error, context.getPackageManager().getApplicationLabel(context.getApplicationInfo())));
			}
			catch (OutOfMemoryError e) {
				e.printStackTrace();
				throw new DocumentException(context.getString(R.string.out_of_memory, context.getPackageManager().getApplicationLabel(context.getApplicationInfo())));
			} catch(ExceptionConverter e){
				e.printStackTrace();
				throw new DocumentException(context.getString(R.string.reading_error, new File(filePath).getName(), context.getPackageManager().getApplicationLabel(context.getApplicationInfo())));
			} catch(Exception e){
				e.printStackTrace();
				throw new DocumentException(context.getString(R.string.reading_error_2, new File(filePath).getName(), context.getPackageManager().getApplicationLabel(context.getApplicationInfo())));
			}
			
			
	}
	
	private void addMetadata(PdfReader readerNew, Document docNew) throws DocumentException{
		
		// Every info-dictionary entry of the source is copied as a Meta with a trimmed,
		// lower-cased name and a trimmed value.
		Set<String> keys = readerNew.getInfo().keySet();
    	for(String key: keys){
    		String name = key.trim();
    		name = name.toLowerCase();
    		String value = readerNew.getInfo().get(key).trim();
    		docNew.add(new Meta(name, value));
    	}
    	
    	// The creator is set to the app's label.
    	docNew.addCreator(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString());
    	
    	SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    	Date date = new Date();
    	String time = dateFormat.format(date);
    	String place = "Place: ";
    	// An empty place name falls back to the coordinates, giving text such as "Place: Latitude:
    	// 1.5, Longitude: 2.0. Date: " followed by the local time.
    	if(!location.getPlaceName().equals("")){
    		place += location.getPlaceName();
    	} else{
    		place += "Latitude: " + location.getLatitude() + ", Longitude: " + location.getLongitude();
    	}
    	place += ". Date: " + time;
    	
    	docNew.add(new Meta("keywords", place));
	}
	
	private static String tempPathBeside(String path) {
		// The random name keeps temp files apart, and placing them in the target's folder keeps
		// the later rename within one directory.
		return new File(path).getParent() + "/" + UUID.randomUUID().toString() +".pdf";
	}

	/**
	 * Rewrites path so each page's /Rotate holds rotations.get(page), or 0 on every page when
	 * rotations is null or empty. The result goes to a temp file that is renamed over path; on an
	 * IO or iText error the temp file is deleted and path is left as it was.
	 */
	private static void applyPageRotations(String path, String password, HashMap<Integer, Float> rotations){
		String newPath = tempPathBeside(path);
		try {
			PdfReader reader = new PdfReader(path, password.getBytes());
			int n = reader.getNumberOfPages();
        
			for(int i = 1; i <= n; i++) {
				if(rotations != null && !rotations.isEmpty()){
        			reader.getPageN(i).put(PdfName.ROTATE, new PdfNumber(rotations.get(i)));
        		} else{
        			reader.getPageN(i).put(PdfName.ROTATE, new PdfNumber(0));
		        }
			}
		
			PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(newPath));
			stamper.close();
			
		} catch (IOException e) {
			if(new File(newPath).exists()){
    			(new File(newPath)).delete();
    		}
			e.printStackTrace();
		} catch (DocumentException e) {
			if(new File(newPath).exists()){
    			(new File(newPath)).delete();
    		}
			e.printStackTrace();
		}
		
		// A temp file remains here only after the stamper closed without error.
		if(new File(newPath).exists()){
			(new File(newPath)).renameTo(new File(path));
		}
	}
}
