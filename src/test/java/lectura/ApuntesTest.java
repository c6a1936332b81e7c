package lectura;

import static lectura.Telefono.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Notes: selecting text, the note box and the notes view. */
public class ApuntesTest {

    @BeforeClass
    public static void iniciarLectura() throws Exception {
        iniciar();
    }

    @Test
    public void vistaMasCortaQueUnaPantallaSeDibujaTrasUnaTecla() throws Exception {
        comando("Apuntes");
        Object vista = actual();
        int lineas = lineas(vista).size();
        assertTrue(lineas < entero(vista, "lineasPorPantalla"));
        tecla(-2);
        assertEquals(0, entero(vista, "indiceEnPagina"));
        // the part number and every line
        assertEquals(lineas + 1, dibujar().size());
    }
}
