package lectura;

import static lectura.Telefono.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

/** The reader: start, reading keys, auto-reading, "Ir a" and "Buscar". */
public class LecturaTest {

    static String info;

    @BeforeClass
    public static void iniciarLectura() throws Exception {
        info = new String(Files.readAllBytes(Paths.get("src/main/resources/info.txt")), "US-ASCII");
        iniciar();
    }

    static String sinEspacios(String s) {
        return s.replaceAll("\\s", "");
    }

    @Test
    public void abreInfoTxtPorPartesEnLaPosicionGuardada() throws Exception {
        Object lector = actual();
        assertEquals("TelefonoStringCanvas", lector.getClass().getSimpleName());
        assertEquals(String.valueOf((info.length() + 2399) / 2400), actual().getTitle());
        assertEquals(0, entero(lector, "indicePaginas"));
        assertEquals(0, entero(lector, "indiceEnPagina"));

        Vector lineas = lineas(lector);
        assertEquals("LECTURA", lineas.elementAt(0));
        StringBuffer parte = new StringBuffer();
        for (int i = 0; i < lineas.size(); i++) {
            parte.append(lineas.elementAt(i));
        }
        assertEquals(sinEspacios(info.substring(0, 2400)), sinEspacios(parte.toString()));

        Object[] numero = (Object[]) dibujar().elementAt(0);
        assertEquals("1", numero[0]);
        int[] lugar = (int[]) numero[1];
        assertEquals(actual().getWidth() - 1, lugar[0]);
        assertEquals(0, lugar[1]);
        assertEquals(Graphics.TOP | Graphics.RIGHT, lugar[2]);
    }
}
