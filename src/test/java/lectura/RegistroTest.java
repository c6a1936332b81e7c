package lectura;

import static lectura.Telefono.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Saving notes: "Registrar", the limit mark and "Salir". */
public class RegistroTest {

    @BeforeClass
    public static void iniciarLectura() throws Exception {
        iniciar();
    }

    static String vista() throws Exception {
        return lineas(campo(midlet(), "strApuntes")).toString();
    }

    @Test
    public void registrarCopiaLosApuntesAUnRegistroNuevo() throws Exception {
        alInicio();
        apuntar("nota por registrar");
        int nuevo = registros().getNextRecordID();
        comando("Registrar");
        assertSame(lector(), actual());
        assertTrue(new String(registros().getRecord(nuevo)).endsWith("\nNota por registrar."));
        assertEquals("\u0000", new String(registros().getRecord(2)));
        assertTrue(vista(), vista().startsWith("[Temp B: 1, Tot KB: "));

        // with nothing unsaved, record 2 is copied all the same
        comando("Registrar");
        assertEquals("\u0000", new String(registros().getRecord(nuevo + 1)));

        // a store that can't be written: the error code comes first
        RecordStore store = registros();
        store.closeRecordStore();
        apuntar("nota perdida");
        comando("Registrar");
        assertTrue(vista(), vista().startsWith("[errorRSE, "));
        fijar(campo(midlet(), "apuntes"), "recordStore", RecordStore.openRecordStore("apuntes", false));

        // the notes view left on its second part: after Registrar it holds the figures
        for (int i = 0; i < 8; i++) {
            apuntar(repetir("palabra ", 40));
        }
        comando("Apuntes");
        for (int i = 0; i < 100 && entero(actual(), "indicePaginas") == 0; i++) {
            tecla(-4);
        }
        assertEquals(1, entero(actual(), "indicePaginas"));
        comando("Atr\u00e1s");
        comando("Registrar");
        assertTrue(vista(), vista().startsWith("[Temp B: "));
    }

    static boolean subrayado() throws Exception {
        Font letra = (Font) ((Object[]) dibujar().elementAt(0))[2];
        return letra.isUnderlined();
    }

    @Test
    public void numeroDeParteSubrayadoAlPasar1400Letras() throws Exception {
        alInicio();
        comando("Registrar");
        for (int i = 0; i < 4; i++) {
            apuntar(repetir("a", 300));
        }
        assertFalse(subrayado());
        apuntar(repetir("a", 300));
        assertTrue(subrayado());
    }

    @Test
    public void salirGuardaPosicionYApuntesParaElProximoInicio() throws Exception {
        Object lectura = midlet(), lector = alInicio();
        comando("Ir a");
        ((TextBox) actual()).setString("2");
        comando("Ok");
        teclas(-2, -2);
        apuntar("nota al salir");
        comando("Salir");
        assertNotSame(lectura, midlet());

        reiniciar();
        assertNotSame(lector, lector());
        enPosicion(1, 2);
        comando("Apuntes");
        assertTrue(vista(), vista().indexOf("Nota al salir.") != -1);
    }
}
