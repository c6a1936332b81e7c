/*
 * Builds a SimpleStringCanvas and an Apuntes directly, outside Lectura's own screens. It checks
 * that the canvas opens at its last screen and answers the keys, and that Apuntes writes its index
 * and vocabulary records and reports store figures.
 */
package lectura;

import static lectura.Telefono.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** What Lectura offers other MIDlets: SimpleStringCanvas and the records of Apuntes. */
public class OtrosMIDletsTest {

    @BeforeClass
    public static void iniciarLectura() throws Exception {
        iniciar();
    }

    @Test
    public void textoSimpleAbreEnSuUltimaPantallaYSeRecorre() throws Exception {
        // The canvas loads /info.txt and shows its last screen; -4 there does nothing, -3 goes one
        // screen back and -1 one line up, so with 80 lines and 12 per screen, 68 becomes 55.
        SimpleStringCanvas texto = new SimpleStringCanvas("/info.txt");
        texto.setTitle("Ayuda");
        pantalla().setCurrent(texto);
        esperar();
        assertEquals("Ayuda", texto.getTitle());
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/resources/info.txt"))), texto.getText());
        int pantalla = entero(texto, "lineasPorPantalla");
        int ultima = lineas(texto).size() - pantalla;
        assertEquals(ultima, entero(texto, "indice"));
        tecla(-4);
        assertEquals(ultima, entero(texto, "indice"));
        tecla(-3);
        tecla(-1);
        assertEquals(ultima - pantalla - 1, entero(texto, "indice"));
        tecla(-2);
        assertEquals(ultima - pantalla, entero(texto, "indice"));

        tecla(Canvas.KEY_POUND);
        tecla(Canvas.KEY_POUND);
        assertEquals(21, entero(texto, "charsPorLinea"));
        ultima = lineas(texto).size() - pantalla;
        texto.setText(texto.getText());
        tecla(Canvas.KEY_NUM7);
        assertEquals(0, entero(texto, "indice"));
        tecla(Canvas.KEY_NUM7);
        assertEquals(ultima / 2, entero(texto, "indice"));

        tecla(Canvas.KEY_STAR);
        assertTrue(pantalla().isFullScreenMode());
        assertTrue(entero(texto, "lineasPorPantalla") > pantalla);

        texto.setText("corto");
        assertEquals(0, entero(texto, "indice"));
        assertEquals("corto", texto.getText());
    }

    @Test
    public void indiceVocabularioYCifrasDelAlmacen() throws Exception {
        Apuntes apuntes = new Apuntes();
        RecordStore store = (RecordStore) campo(apuntes, "recordStore");
        apuntes.setIndice("Capitulo 1");
        apuntes.setVocabulario("palabra");
        // setIndice and setVocabulario append their text after a newline, to records 3 and 4.
        assertTrue(new String(store.getRecord(3)).endsWith("\nCapitulo 1"));
        assertTrue(new String(store.getRecord(4)).endsWith("\npalabra"));

        assertEquals(String.valueOf(store.getNextRecordID() - 2), apuntes.getIdEnResumen());
        apuntes.registrar();
        assertEquals("4", apuntes.getIdEnResumen());
        // The space used is the store size in KB, cut to three decimals: 1500 bytes gives 1464
        // after the cast, then 1.464.
        assertEquals(String.valueOf((int) (store.getSize() / 1024f * 1000) / 1000.0), apuntes.getEspacioUsado());
        assertTrue(apuntes.getinfoAlmacenamiento().startsWith("Temp B: 1\nTot KB: " + apuntes.getEspacioUsado()));
    }
}
