package lectura;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Esta clase representa la base de datos en que se
 * almacenan los datos relacionados a las aplicaciones
 */

public class Apuntes {
    
    /**
     * Opened in the constructor; every method here reads or writes it by fixed record number.
     */
    private RecordStore recordStore = null;
    private boolean modificado = true;
    private String error = "";
    
    /**
     * Notes typed in this session, held in memory until guardar appends them to record 2; each
     * entry ends in "\n".
     */
    private String registros = "";
    /*
     * apuntes es un RecordStore que almacena información importante sobre
     * el fucionamiento de la aplicación:
     * En el registro 1 guarda el Marcador del lugar del texto que se esta leyendo.
     */
    
    public boolean isModificado() {
        return modificado;
    }
    
    public void setModificado(boolean modificado) {
        this.modificado = modificado;
    }
    
    public String getError() {
        return error;
    }
    
    public Apuntes()
    {
        try {
            // Created if absent and opened with AUTHMODE_ANY and writable true, so other suites
            // may also write it.
            recordStore = RecordStore.openRecordStore("apuntes", true,RecordStore.AUTHMODE_ANY, true);
            inicializar();
        } catch (RecordStoreException rse) {
            
        }
    }
    
    public void inicializar()
    {
        try {
            // Only a new, empty store is seeded; an existing store keeps its content. The four
            // records get IDs 1 to 4 in order, which the fixed record numbers used in this class
            // depend on.
            if(recordStore.getNumRecords()==0) // si se inicia vacio, guarda un índice en vacío.
            {
                byte[] b = {0};
                for(byte i=0; i<=3; i++)//crea 4 registros en el recordstore.
                    recordStore.addRecord(b, 0, b.length);
                // Replaces record 1's single byte with two ints, 8 bytes, so getMarcador can read
                // it back.
                setMarcador(new int[] {0,0});
                // registro 1: marcador, registro 2: apuntes temporales,
                // registro 3: tabla de contenido, registro 4: vocabulario
            }
        } catch (RecordStoreException rse) {
        }
    }
    
    /*
     * Marcador = [parte actual, indice]
     * guarda en el registro 1 el marcador para el lugar del texto
     * que se estaba leyendo.
     */
    public void setMarcador(int[] indices) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(baos);
        try {
            // Each index is written as a 4-byte big-endian int; getMarcador reads them in the same
            // order.
            outputStream.writeInt(indices[0]);
            outputStream.writeInt(indices[1]);
        } catch (IOException ioe) {
            
        }
        byte[] b = baos.toByteArray();
        try {
            recordStore.setRecord(1,b,0,b.length); //guarda el marcador en el registro 1
        } catch (RecordStoreException rse){
            
        }
    }
    // obtiene un valor del marcador (posicion 0 o 1)
    public int getMarcador(int posicion) {
        // Returned when record 1 cannot be read or holds fewer than 8 bytes.
        int[] m = {1,1}; //valores por defecto.
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(1));
            DataInputStream inputStream = new DataInputStream(bais);
            m[0] = inputStream.readInt();
            m[1] = inputStream.readInt();
        } catch (RecordStoreException rse) {
            
        } catch (EOFException eofe) {
            
        } catch (IOException ioe) {
            
        }
        // posicion must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
        return m[posicion];
    }
    
    ///metodos para guardar los apuntes
    
    public void addApunte(String apunte)
    {
        // A note starting with a newline leaves an empty line before it in the buffer.
        if(apunte.indexOf("\n")==0)
            registros=registros+"\n";
        // A note starting with ":'" joins the previous one: the buffer's trailing "\n" becomes a
        // space and the two-character tag is dropped. With an empty buffer the tag is kept.
        if(apunte.indexOf(":'")==0 && registros.length()>0)
        {
            registros=registros.substring(0,registros.length()-1)+" ";
            apunte=apunte.substring(2);//borra el tag
        }
        apunte=apunte.trim();
        if(apunte.length()==0)
            return;
        int ch=0;
        char[] ach=apunte.toCharArray();
        // pone en mayúscula la primera letra del apunte
        for (int i=0; i < apunte.length();i++) {
            ch=apunte.charAt(i);
            if( (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z'))
            {
                // Equals i, because the loop stops at the first ASCII letter, so no earlier
                // position holds that character.
                ch=apunte.indexOf(ch);
                ach[ch]=(""+ach[ch]).toUpperCase().charAt(0);
                apunte=String.valueOf(ach);
                break;
            }
        }
        if(apunte.length()>0)
        {
            ch=apunte.charAt(apunte.length()-1);
            // Example: "  hola mundo" is stored as "Hola mundo.\n"; text already ending in '.',
            // ':' or ',' gets no extra period.
            if(ch!='.' && ch!=':' && ch!=',')
                apunte=apunte+".";
        }
        registros=registros+apunte+"\n";
    }
    
    public String getApuntes()
    {
        try
        {
            // Stored notes from record 2 followed by the unsaved buffer.
            return new String(recordStore.getRecord(2))+"\n"+ registros;
        }
        catch (RecordStoreException ex)
        {
            return null;
        }
    }
    
    public boolean guardar()
    {
        // The buffer is cleared only after a successful write, so a failed save keeps the notes
        // for a later attempt. An empty buffer returns false without touching the record.
        if (registros.length()>0 && setApunte(registros,(byte)2))
        {
            registros="";
            return true;
        }
        return false;
    }
    // la sección 3 contiene solo la tabla de contenido de los apuntes
    public void setIndice(String titulos)
    {
        setApunte(titulos,(byte)3);
    }
    
    //la sección 4 guarda las palabras del vocabulario.
    public void setVocabulario(String palabras)
    {
        setApunte(palabras,(byte)4);
    }
    
    /*
     * Guarda los apuntes temporales, los copia a un registro nuevo
     * y vacia el registro temporal.
     */
    public boolean registrar()
    {
        try
        {
            System.gc();
            error="";
            guardar();
            // Cleared first, so only a failure to save the buffer now stops this call.
            if(error.length()>0) //si hay errores es porque no se pudo guardar los apuntes
                return false;
            
            // Record 2 is copied into a new record before being reset, so a failure in addRecord
            // leaves the temporary notes in place.
            byte[] b = recordStore.getRecord(2);
            recordStore.addRecord(b,0,b.length);
            recordStore.setRecord(2, new byte[] {0},0,1); //vacia el registro
            error="";
            return true;
        }
        catch (RecordStoreException rse)
        {
            error="errorRSE";
        }
        catch (OutOfMemoryError e)
        {
            error="errorOoM";
        }
        catch (Exception ex)
        {
            error="errorX";
        }
        return false;
    }
    public String getIdEnResumen()
    {
        try
        {
            System.gc();
            // Example: with the four seeded records and one registered copy the next ID is 6,
            // giving "4".
            return String.valueOf(recordStore.getNextRecordID()-2);
        }
        
        catch (RecordStoreException rse)
        {
            return null;
        }
        catch (OutOfMemoryError e)
        {
            return null;
        }
    }
    private boolean setApunte(String apunte, byte registro)
    {
        try
        {
            System.gc();
            // Appends instead of replacing: the old content, a newline, then the trimmed text.
            byte[] b=(new String(recordStore.getRecord(registro))+"\n"+apunte.trim()).getBytes();
            recordStore.setRecord(registro,b, 0, b.length);
            error="";
            return true;
        }
        catch (RecordStoreException rse)
        {
            error="errorRSE";
        }
        catch (OutOfMemoryError e)
        {
            error="errorOoM";
        }
        catch (Exception ex)
        {
            error="errorX";
        }
        return false;
    }
    public String getEspacioUsado()
    {
        try
        {
            // Bytes to KB truncated to three decimals: 1500 bytes gives 1500/1024 = 1.46484,
            // scaled to 1464, then 1.464.
            return String.valueOf((int)((recordStore.getSize())/1024f*1000)/1000.0);
        }
        catch (RecordStoreNotOpenException ex)
        {
            return "0.0";
        }
    }
    public String getEspacioDisponible()
    {
        try
        {
            return String.valueOf((int)((recordStore.getSizeAvailable())/1024f*1000)/1000.0);
        }
        catch (RecordStoreNotOpenException ex)
        {
            return "0.0";
        }
    }
    public String getinfoAlmacenamiento()
    {
        String retorno="";
        try
        {
            retorno="\nTot KB: "+getEspacioUsado()+
                    "\nDisp KB:\n___"+getEspacioDisponible()+
                    "\n# Reg: "+String.valueOf(recordStore.getNumRecords())+"";
            // Prepended so the "Temp B" line comes first; it adds the byte length of record 2 to
            // the character count of the buffer. If a read throws, the text built so far is
            // returned.
            retorno="Temp B: "+String.valueOf(recordStore.getRecord(2).length+registros.length())+retorno;
        }
        catch (RecordStoreException ex)
        {
        }
        return retorno;
    }
    
    public boolean siSuperaLimite()
    {
        int retorno=registros.length();
        try
        {
            retorno+=recordStore.getRecord(2).length;
        }
        catch (RecordStoreException ex)
        {
        }
        // Stored bytes plus buffered characters are compared with caracteres; if record 2 cannot
        // be read only the buffer counts.
        return retorno>caracteres;
    }
    
    // límite de caracteres de los apuntes temporales
    private int caracteres = 1400;
    
}
