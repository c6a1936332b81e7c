/*
 * Drives the running Lectura MIDlet through the Telefono helpers, pressing keys and firing
 * commands as a user would, then checks the pending note, the note box, the stored notes and the
 * notes view. The emulator and its in-memory record store start once for the class, so notes
 * stored by one test are still there for the next. Each test calls alInicio first, which resets
 * only the reader's place and pending note. Results are read from private fields by name.
 */
package lectura;

import static javax.microedition.lcdui.Canvas.*;
import static lectura.Telefono.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/** Notes: selecting text, the note box and the notes view. */
public class ApuntesTest {

    @BeforeClass
    public static void iniciarLectura() throws Exception {
        iniciar();
    }

    static TextBox caja() throws Exception {
        return (TextBox) campo(midlet(), "txtApuntes");
    }

    /**
     * Unlike Telefono.registros, which returns the RecordStore, this returns the String field
     * registros of the MIDlet's Apuntes object; that is why the record store call further down is
     * written Telefono.registros().
     */
    static String registros() throws Exception {
        return (String) campo(campo(midlet(), "apuntes"), "registros");
    }

    @Test
    public void seleccionarLineasLasJuntaAlApuntePendiente() throws Exception {
        Object lector = alInicio();
        tecla(KEY_NUM4);
        // Key 4 on the top row wraps the pointer to the bottom row, and 6 on the bottom row wraps
        // it back: with 12 lines per screen, 4 gives row 11 and 6 then gives row 0.
        assertEquals(entero(lector, "lineasPorPantalla") - 1, entero(lector, "indicePuntero"));
        tecla(KEY_NUM6);
        assertEquals(0, entero(lector, "indicePuntero"));

        // Key 5 opens a selection on row 0, two presses of 6 move to row 2, and 5 closes it, so
        // the pending note holds rows 0 to 2, each followed by a space.
        teclas(KEY_NUM5, KEY_NUM6, KEY_NUM6, KEY_NUM5);
        String tres = texto(lector, 0, 2);
        assertEquals(tres, campo(lector, "apunte"));
        tecla(KEY_NUM7);
        // marked bottom-up
        teclas(KEY_NUM5, KEY_NUM4, KEY_NUM4, KEY_NUM5);
        assertEquals(tres + "\n" + tres, campo(lector, "apunte"));
        tecla(KEY_NUM0);
        assertEquals("", campo(lector, "apunte"));
    }

    @Test
    public void ochoBajaElPunteroYAlFinalPasaLaPantalla() throws Exception {
        Object lector = alInicio();
        int pantalla = entero(lector, "lineasPorPantalla");
        teclas(KEY_NUM5, KEY_NUM8);
        assertEquals(1, entero(lector, "indicePuntero"));
        assertEquals(texto(lector, 0, 1), campo(lector, "apunte"));

        // From row 1, two presses of 4 wrap the pointer to the bottom row; 8 there puts it back on
        // row 0 and moves both the shown line and the selection one screen down, so with 12 lines
        // per screen both become 12.
        teclas(KEY_NUM4, KEY_NUM4, KEY_NUM8);
        assertEquals(0, entero(lector, "indicePuntero"));
        assertEquals(pantalla, entero(lector, "indiceEnPagina"));
        assertEquals(pantalla, entero(lector, "indiceSeleccion"));
    }

    @Test
    public void unoPoneElApuntePendienteEnLaCajaHasta350Letras() throws Exception {
        Object lector = alInicio();
        teclas(KEY_NUM5, KEY_NUM5, KEY_NUM1);
        assertSame(caja(), actual());
        assertEquals("Ingrese Apunte:", caja().getTitle());
        assertEquals("LECTURA ", caja().getString());
        assertEquals("", campo(lector, "apunte"));

        caja().setString(repetir("a", 300));
        comando("Atr\u00e1s");
        teclas(KEY_NUM4, KEY_NUM5, KEY_NUM6, KEY_NUM5);
        String pendiente = (String) campo(lector, "apunte");
        assertTrue(pendiente.length() > 50);
        tecla(KEY_NUM1);
        // The box holds at most 350 letters, and 300 were already there, so only the first 50
        // letters of the pending note are looked for.
        assertEquals(350, caja().getString().length());
        assertTrue(caja().getString().indexOf(pendiente.substring(0, 50)) != -1);
    }

    @Test
    public void cajaDeApuntesOkBorrarTodoPalabrasYAtras() throws Exception {
        alInicio();
        // Leading spaces are dropped, the first letter is capitalized and a period is added;
        // earlier tests may have stored notes already, so the note may follow a newline.
        apuntar("  hola mundo");
        assertSame(lector(), actual());
        assertEquals("", caja().getString());
        assertTrue(registros(), registros().endsWith("\nHola mundo.\n") || registros().equals("Hola mundo.\n"));
        // A note that starts with ":'" goes on the previous line after a space, without those two
        // signs, and keeps its own ending colon instead of a period.
        apuntar(":'y algo mas:");
        assertTrue(registros(), registros().endsWith("Hola mundo. Y algo mas:\n"));

        tecla(KEY_NUM1);
        caja().setString("casa perro");
        comando("Borrar Todo");
        assertSame(caja(), actual());
        assertEquals("", caja().getString());
        caja().setString("casa perro");
        comando("Palabras");
        assertSame(lector(), actual());
        assertEquals("", caja().getString());
        assertTrue(new String(Telefono.registros().getRecord(4)).endsWith("\ncasa perro"));

        tecla(KEY_NUM1);
        comando("Atr\u00e1s");
        assertSame(lector(), actual());
    }

    @Test
    public void apuntesMuestraCifrasYApuntesYSeRehaceSoloTrasAgregar() throws Exception {
        alInicio();
        apuntar("primera nota");
        comando("Apuntes");
        Object vista = actual();
        assertEquals("TextoStringCanvas", vista.getClass().getSimpleName());
        String texto = texto(vista);
        assertTrue(texto, texto.startsWith("Temp B: "));
        assertTrue(texto, texto.indexOf("# Reg: 4") != -1);
        assertTrue(texto, texto.indexOf("Primera nota.") != -1);
        comando("Atr\u00e1s");
        assertSame(lector(), actual());

        // words change the store but add no note
        tecla(KEY_NUM1);
        caja().setString("palabra");
        comando("Palabras");
        comando("Apuntes");
        assertEquals(texto, texto(vista));
        comando("Atr\u00e1s");

        apuntar("segunda nota " + repetir("palabra ", 40));
        comando("Apuntes");
        assertTrue(texto(vista).indexOf("Segunda nota") != -1);

        // keys of the notes view
        int pantalla = entero(vista, "lineasPorPantalla");
        // The view opens on its last screen; -1 moves up one line and -3 one screen back, never
        // below 0: with 30 lines and 12 per screen, 18 becomes 17 and then 5.
        int ultima = lineas(vista).size() - pantalla;
        assertEquals(ultima, entero(vista, "indiceEnPagina"));
        tecla(-1);
        assertEquals(ultima - 1, entero(vista, "indiceEnPagina"));
        tecla(-3);
        assertEquals(Math.max(0, ultima - 1 - pantalla), entero(vista, "indiceEnPagina"));
        int lineas = lineas(vista).size();
        tecla(KEY_NUM7);
        assertTrue(lineas(vista).size() > lineas);
        tecla(KEY_POUND);
        assertTrue(pantalla().isFullScreenMode());
        comando("Atr\u00e1s");
        assertSame(lector(), actual());
    }
}
