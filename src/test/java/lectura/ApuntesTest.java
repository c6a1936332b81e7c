package lectura;

import static lectura.Telefono.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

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

    static String registros() throws Exception {
        return (String) campo(campo(midlet(), "apuntes"), "registros");
    }

    static String lineas(Object canvas, int desde, int hasta) throws Exception {
        StringBuffer texto = new StringBuffer();
        for (int i = desde; i <= hasta; i++) {
            texto.append(Telefono.lineas(canvas).elementAt(i)).append(' ');
        }
        return texto.toString();
    }

    @Test
    public void seleccionarLineasLasJuntaAlApuntePendiente() throws Exception {
        Object lector = alInicio();
        tecla(Canvas.KEY_NUM4);
        assertEquals(entero(lector, "lineasPorPantalla") - 1, entero(lector, "indicePuntero"));
        tecla(Canvas.KEY_NUM6);
        assertEquals(0, entero(lector, "indicePuntero"));

        tecla(Canvas.KEY_NUM5);
        tecla(Canvas.KEY_NUM6);
        tecla(Canvas.KEY_NUM6);
        tecla(Canvas.KEY_NUM5);
        String tres = lineas(lector, 0, 2);
        assertEquals(tres, campo(lector, "apunte"));
        tecla(Canvas.KEY_NUM7);
        // marked bottom-up
        tecla(Canvas.KEY_NUM5);
        tecla(Canvas.KEY_NUM4);
        tecla(Canvas.KEY_NUM4);
        tecla(Canvas.KEY_NUM5);
        assertEquals(tres + "\n" + tres, campo(lector, "apunte"));
        tecla(Canvas.KEY_NUM0);
        assertEquals("", campo(lector, "apunte"));
    }

    @Test
    public void ochoBajaElPunteroYAlFinalPasaLaPantalla() throws Exception {
        Object lector = alInicio();
        int pantalla = entero(lector, "lineasPorPantalla");
        tecla(Canvas.KEY_NUM5);
        tecla(Canvas.KEY_NUM8);
        assertEquals(1, entero(lector, "indicePuntero"));
        assertEquals(lineas(lector, 0, 1), campo(lector, "apunte"));

        tecla(Canvas.KEY_NUM4);
        tecla(Canvas.KEY_NUM4);
        tecla(Canvas.KEY_NUM8);
        assertEquals(0, entero(lector, "indicePuntero"));
        assertEquals(pantalla, entero(lector, "indiceEnPagina"));
        assertEquals(pantalla, entero(lector, "indiceSeleccion"));
    }

    @Test
    public void unoPoneElApuntePendienteEnLaCajaHasta350Letras() throws Exception {
        Object lector = alInicio();
        tecla(Canvas.KEY_NUM5);
        tecla(Canvas.KEY_NUM5);
        tecla(Canvas.KEY_NUM1);
        assertSame(caja(), actual());
        assertEquals("Ingrese Apunte:", caja().getTitle());
        assertEquals("LECTURA ", caja().getString());
        assertEquals("", campo(lector, "apunte"));

        char[] a = new char[300];
        java.util.Arrays.fill(a, 'a');
        caja().setString(new String(a));
        comando("Atr\u00e1s");
        tecla(Canvas.KEY_NUM4);
        tecla(Canvas.KEY_NUM5);
        tecla(Canvas.KEY_NUM6);
        tecla(Canvas.KEY_NUM5);
        String pendiente = (String) campo(lector, "apunte");
        assertTrue(pendiente.length() > 50);
        tecla(Canvas.KEY_NUM1);
        assertEquals(350, caja().getString().length());
        assertTrue(caja().getString().indexOf(pendiente.substring(0, 50)) != -1);
        comando("Borrar Todo");
        assertSame(caja(), actual());
        assertEquals("", caja().getString());
        comando("Atr\u00e1s");
        assertSame(lector, actual());
    }

    @Test
    public void okAgregaElApunteCorregidoYVuelveAlLector() throws Exception {
        alInicio();
        tecla(Canvas.KEY_NUM1);
        caja().setString("  hola mundo");
        comando("Ok");
        assertSame(lector(), actual());
        assertEquals("", caja().getString());
        assertTrue(registros(), registros().endsWith("\nHola mundo.\n") || registros().equals("Hola mundo.\n"));

        tecla(Canvas.KEY_NUM1);
        caja().setString(":'y algo mas:");
        comando("Ok");
        assertTrue(registros(), registros().endsWith("Hola mundo. Y algo mas:\n"));
    }

    @Test
    public void palabrasVanAlVocabulario() throws Exception {
        alInicio();
        tecla(Canvas.KEY_NUM1);
        caja().setString("casa perro");
        comando("Palabras");
        assertSame(lector(), actual());
        assertEquals("", caja().getString());
        RecordStore store = (RecordStore) campo(campo(midlet(), "apuntes"), "recordStore");
        assertTrue(new String(store.getRecord(4)).endsWith("\ncasa perro"));
    }

    @Test
    public void apuntesMuestraCifrasYApuntesYSeRehaceSoloTrasAgregar() throws Exception {
        alInicio();
        tecla(Canvas.KEY_NUM1);
        caja().setString("primera nota");
        comando("Ok");
        comando("Apuntes");
        Object vista = actual();
        assertEquals("TextoStringCanvas", vista.getClass().getSimpleName());
        String texto = lineas(vista, 0, Telefono.lineas(vista).size() - 1);
        assertTrue(texto, texto.startsWith("Temp B: "));
        assertTrue(texto, texto.indexOf("# Reg: 4") != -1);
        assertTrue(texto, texto.indexOf("Primera nota.") != -1);
        comando("Atr\u00e1s");
        assertSame(lector(), actual());

        // words change the store but add no note
        tecla(Canvas.KEY_NUM1);
        caja().setString("palabra");
        comando("Palabras");
        comando("Apuntes");
        assertEquals(texto, lineas(vista, 0, Telefono.lineas(vista).size() - 1));
        comando("Atr\u00e1s");

        tecla(Canvas.KEY_NUM1);
        char[] larga = new char[300];
        java.util.Arrays.fill(larga, 'b');
        caja().setString("segunda nota " + new String(larga).replace("bbbbb", "bbbb "));
        comando("Ok");
        comando("Apuntes");
        texto = lineas(vista, 0, Telefono.lineas(vista).size() - 1);
        assertTrue(texto, texto.indexOf("Segunda nota") != -1);

        // keys of the notes view
        int pantalla = entero(vista, "lineasPorPantalla");
        int ultima = Telefono.lineas(vista).size() - pantalla;
        assertEquals(ultima, entero(vista, "indiceEnPagina"));
        tecla(-1);
        assertEquals(ultima - 1, entero(vista, "indiceEnPagina"));
        tecla(-3);
        assertEquals(Math.max(0, ultima - 1 - pantalla), entero(vista, "indiceEnPagina"));
        int lineas = Telefono.lineas(vista).size();
        tecla(Canvas.KEY_NUM7);
        assertTrue(Telefono.lineas(vista).size() > lineas);
        tecla(Canvas.KEY_POUND);
        assertTrue(pantalla().isFullScreenMode());
        tecla(Canvas.KEY_POUND);
        comando("Atr\u00e1s");
        assertSame(lector(), actual());
    }
}
