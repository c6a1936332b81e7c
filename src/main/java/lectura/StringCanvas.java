/*
 * Splits a byte stream into pages of caracteres bytes, word-wraps the current page into lines, and
 * paints one screen of them with a page number, a progress bar and a note pointer. A subclass
 * supplies abrir, which sets inputStream, partes and s_f, and keyPressed, which routes keys to
 * keyPressedNavegar, keyPressedApuntes or the toggles. inicializar must run before getPantalla,
 * which reads a page through getCadena, rewraps it with setCadenas and repaints. paint clamps
 * indiceEnPagina into the page. A thread started by the constructor replays the forward key while
 * autolecura is set.
 */
package lectura;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public abstract class StringCanvas extends GameCanvas implements Runnable {

    protected int colorFondo = 0xffffff;
    protected int colorTexo = 0xff;
    private int width;
    private int height;
    /**
     * Vertical step between drawn rows and pointer positions in paint; lineasPorPantalla is
     * derived from heightLinea instead.
     */
    protected int heightLetra = 15;
    protected int margenSuperior = 2;
    protected int heightLinea = 16;
    protected int fontSizeLetra = Font.SIZE_LARGE;
    /**
     * Wrap widths in characters for the large and medium fonts; charsPorLinea holds the one in
     * use.
     */
    protected int charsPorLineaLarge = 16;
    protected int charsPorLineaMedium = 21;
    protected int lineasPorPantalla;
    protected int charsPorLinea;
    protected boolean fullScreenMode = true;
    /**
     * Direction of the last whole-screen jump: true after forward, false after back. KEY_STAR
     * keeps jumping the same way.
     */
    private boolean flujo = true;
    /**
     * Index in cadenas of the top visible line.
     */
    protected int indiceEnPagina = 0;
    /**
     * Percentage of the scrollable line range covered by one KEY_STAR jump, set by
     * setPorcentajeDivision.
     */
    protected int porcentajeDivision = 50;
    /**
     * Wrapped lines of the current page, rebuilt by setCadenas.
     */
    protected Vector cadenas;
    private String cadena;
    protected int partes = 0;
    /**
     * Bytes in the last page, or 0 when the total is an exact multiple of caracteres.
     */
    protected int s_f;
    /**
     * Page size in bytes; page i starts at byte i * caracteres.
     */
    protected int caracteres = 2400;
    /**
     * Zero-based index of the page shown.
     */
    protected int indicePaginas;
    protected InputStream inputStream;
    /**
     * Screen row of the note pointer, kept in 0..lineasPorPantalla-1.
     */
    private int indicePuntero = 0;
    private String apunte = "";
    private String msjError = "";
    /**
     * Line in cadenas where a pending selection starts, or -1 when none is pending.
     */
    protected int indiceSeleccion = -1;
    protected int indiceSeleccionPag = -1;
    /**
     * volatile because the auto-read thread polls it while key handlers toggle it.
     */
    protected volatile boolean autolecura = false;
    /**
     * Delay in milliseconds between simulated forward presses.
     */
    protected int intervalo = 2200;
    private Lectura midlet;

    public StringCanvas() {
        // false lets key events reach keyPressed.
        super(false);
        cadenas = new Vector();
        // The auto-read thread starts here, before the subclass constructor body has run.
        new Thread(this).start();
    }

    public void inicializar(Lectura mid, String file, int i, int subi) {

        setFullScreenMode(fullScreenMode);

        width = getWidth();
        height = getHeight();
        // Whole lines that fit, e.g. a height of 320 divided by 16 gives 20.
        lineasPorPantalla = height / heightLinea;
        charsPorLinea = charsPorLineaLarge;
        // abrir must set inputStream, partes and s_f before any page is read.
        abrir(file);
        midlet = mid;
        indicePaginas = i;
        indiceEnPagina = subi;
        setTitle(String.valueOf(partes));
    }

    protected abstract void abrir(String file);

    public void irA(int i, int ind) {
        // Only a different page is loaded; asking for the current page leaves the position as it
        // is.
        if (i != indicePaginas) {
            indicePaginas = i;
            indiceEnPagina = ind;
            getPantalla();
        }
    }

    /**
     * Case-insensitive search forward from just below the top visible line. On a match it loads
     * that page, puts the matching line at the top and returns true; otherwise it restores the
     * shown text and returns false.
     */
    public boolean irA(String texto) {
        int lineaInicio = 0;

        texto = texto.toLowerCase();

        // encuentra la siguiente página que contenga el texto
        int i = indicePaginas;
        // getCadena overwrites cadena while scanning, so the shown text is kept for the no-match
        // case.
        String actual = cadena;
        while (i < partes) {
            getCadena(i);
            // This tests the unwrapped page text, while the loop further down tests each wrapped
            // line; when no single line holds the text, the search moves on to the next page.
            if (cadena.toLowerCase().indexOf(texto) != -1) {
                break;
            }
            i++;
        }

        if (i < partes) {
            // la pagina siguiente contiene el texto
            if (i != indicePaginas) {
                lineaInicio = 0;
            } else {
                // On the same page the search starts one line below the top, so repeating it
                // reaches the next match.
                lineaInicio = indiceEnPagina + 1;
            }

            // verificamos si está en el final de la página
            if (lineaInicio + lineasPorPantalla > cadenas.size() - 1) {
                // obtenemos la siguiente página, buscada desde su primera línea
                indicePaginas++;
                // -1 makes the recursive call begin at indiceEnPagina + 1 = 0 of the next page.
                indiceEnPagina = -1;
                return irA(texto);
            } else {
                // inicio de la búsqueda dentro de la página
                indicePaginas = i;
                // Wrap page i now so the line indices below refer to it.
                setCadenas();
                setPorcentajeDivision();

                // buscar en página
                int subi = lineaInicio;
                while (subi < cadenas.size()
                        && cadenas.elementAt(subi).toString().toLowerCase().indexOf(texto) == -1) {
                    subi++;
                }
                if (subi < cadenas.size()) {
                    indiceEnPagina = subi;
                    repaint();
                    return true;
                } else {
                    indicePaginas++;
                    indiceEnPagina = -1;
                    return irA(texto);
                }
            }
        } else {
            // the page shown keeps its text, not that of the last page searched
            cadena = actual;
            return false;
        }
    }

    /**
     * Skips i * caracteres bytes, reads up to a page (s_f bytes for a short last page), then
     * resets. The bytes are decoded with the platform default charset. E.g. with 5000 bytes partes
     * is 3, and page 2 skips 4800 and reads 200.
     */
    private void getCadena(int i) {
        int length = 0;
        int car = 0;

        try {
            if (i == partes - 1) {
                car = (s_f == 0) ? caracteres : s_f;
            } else {
                car = caracteres;
            }
            byte[] data = new byte[car];

            inputStream.skip(i * caracteres);
            length = inputStream.read(data, 0, car);

            // Without reset the next skip would count from the end of this page rather than from
            // the mark.
            inputStream.reset();
            
            cadena = new String(data, 0, length);

        } catch (Exception ex) {
            msjError = (ex.getMessage() != null) ? ex.getMessage() : ex.toString();
        }

        // On an error the message becomes the page text, once, and the reader goes back to page 0.
        if (!msjError.equalsIgnoreCase("")) {
            cadena = msjError;
            indicePaginas = 0;
            msjError = "";
        } else {
            msjError = "";
        }
    }

    /**
     * Loads, rewraps and repaints the current page, dropping any pending selection.
     */
    protected void getPantalla() {
        indiceSeleccion = -1;
        getCadena(indicePaginas);

        setCadenas();
        setPorcentajeDivision();

        repaint();
    }

    /**
     * E.g. 1200 lines fall in the over-1000 band and give 20%.
     */
    private void setPorcentajeDivision() {
        porcentajeDivision = (cadenas.size() > 1500) ? 10
                : ((cadenas.size() > 1000) ? 20
                : ((cadenas.size() > 500) ? 25
                : 50));
    }

    /**
     * Each line ends at a newline within charsPorLinea characters, else at the last space before
     * that width, else is cut at the width. E.g. width 16 on "the quick brown fox jumps": spaces
     * at 3, 9, 15 and 19, the last under 16 is 15, giving "the quick brown"; the remaining 9
     * characters form "fox jumps". An empty cadena still yields one empty line.
     */
    private void setCadenas() {
        int i = 0, j = 0, ja = 0;
        cadenas.removeAllElements();
        if (cadena != null) {
            do {
                ja = i;
                //se detiene antes de acabar la línea
                if ((cadena.length() - i) < charsPorLinea) {
                    j = cadena.indexOf('\n', ja + 1);
                    if (j != -1) {
                        ja = j;
                    } else {
                        ja = cadena.length();
                    }
                } else {
                    //encontramos eol
                    j = cadena.indexOf('\n', ja + 1);
                    // (j - i) > 0 also rejects j == -1, meaning no newline.
                    if ((j - i) < charsPorLinea && (j - i) > 0) {
                        ja = j;
                    } else {
                        j = i;
                        // Walks the spaces until one sits at charsPorLinea or beyond; ja keeps the
                        // last one before it, or i when there is none.
                        do {
                            ja = j;
                            j = cadena.indexOf(' ', ja + 1);
                        } while ((j - i) < charsPorLinea && j != -1);
                        if (i == ja) {
                            ja = i + charsPorLinea;
                        }
                    }
                }
                cadenas.addElement(cadena.substring(i, ja).trim());
                // Only a hard cut ends exactly at i + charsPorLinea. Stepping back keeps that
                // character for the next line, whereas after a space or newline the delimiter is
                // skipped.
                if (i + charsPorLinea == ja) {
                    ja--;
                }
                i = ja + 1;

            } while (i < cadena.length());
        }
    }

    /**
     * Moves by line, by screen or by a KEY_STAR jump, crossing pages at the ends. Out-of-range
     * indices are left for paint to clamp.
     */
    protected void keyPressedNavegar(int keyCode) {
        switch (keyCode) {
            // atrás
            case -3:
                indiceEnPagina -= lineasPorPantalla;
                flujo = false;
                if (indiceEnPagina == (-lineasPorPantalla)) {
                    indicePaginas--;
                    if (indicePaginas < 0) {
                        indicePaginas = 0;
                        indiceEnPagina = 0;
                    } else {
                        getPantalla();
                        // Shows the last screen of the previous page.
                        indiceEnPagina = cadenas.size() - lineasPorPantalla;
                    }
                }
                break;
            case -2: // abajo
                indiceEnPagina++;
                break;
            // adelante
            case -4:
                indiceEnPagina += lineasPorPantalla;
                flujo = true;
                // E.g. 50 lines, 20 per screen: from 30 the index becomes 50, equal to the size,
                // and the next page loads; from 20 it becomes 40, and paint clamps it to 30.
                if (cadenas.size() >= lineasPorPantalla) {
                    if (indiceEnPagina == cadenas.size()) {
                        avanzar();
                    }
                } else if (indiceEnPagina == lineasPorPantalla) {
                    // A page shorter than a screen is painted from 0, so one forward press reaches
                    // lineasPorPantalla.
                    avanzar();
                }
                break;
            case -1: // arriba
                indiceEnPagina--;
                break;
            case KEY_STAR: {
                // The step is porcentajeDivision percent of the scrollable range, at least 1.
                int div = porcentajeDivision * (cadenas.size() - lineasPorPantalla) / 100;
                div = (div == 0) ? 1 : div;

                // Forward rounds up to the next multiple of div, snaps to the last screen within
                // div of the end and wraps to 0 past it; back mirrors this, counted from the last
                // screen. E.g. 120 lines, 20 per screen, 50%: div is 50, forward runs 0, 50, 100,
                // 0 and back runs 100, 50, 0, 100.
                if (flujo) {
                    indiceEnPagina += div - indiceEnPagina % div;
                    if (indiceEnPagina > cadenas.size() - lineasPorPantalla) {
                        indiceEnPagina = 0;
                    } else if (indiceEnPagina > cadenas.size() - div) {
                        indiceEnPagina = cadenas.size() - lineasPorPantalla;
                    }
                } else {
                    indiceEnPagina -= div - (cadenas.size() - lineasPorPantalla - indiceEnPagina) % div;
                    if (indiceEnPagina < 0) {
                        indiceEnPagina = cadenas.size() - lineasPorPantalla;
                    } else if (indiceEnPagina < div) {
                        indiceEnPagina = 0;
                    }
                }
                break;
            }
            case KEY_NUM9:
                try {
                    // The notes text is read as the delay. When it is not a number, the old delay
                    // and the notes stay; auto-read toggles either way.
                    intervalo = Integer.parseInt(midlet.getApuntesString());
                    midlet.resetApuntesString();
                } catch (NumberFormatException nfe) {
                    System.out.println("error formato");
                }
                autolecura = !autolecura;
                break;
        }
    }

    /**
     * Rewraps the loaded page without rereading it and keeps the top line within the last screen;
     * a negative result is raised to 0 by paint.
     */
    public void toggleSizeLetter() {
        if (fontSizeLetra == Font.SIZE_MEDIUM) {
            fontSizeLetra = Font.SIZE_LARGE;
            charsPorLinea = charsPorLineaLarge;
        } else {
            fontSizeLetra = Font.SIZE_MEDIUM;
            charsPorLinea = charsPorLineaMedium;
        }
        setCadenas(); // ya se obtuvo
        indiceEnPagina = (indiceEnPagina < cadenas.size() - lineasPorPantalla)
                ? indiceEnPagina
                : cadenas.size() - lineasPorPantalla;
    }

    /**
     * Recomputes how many lines fit and pulls the pointer back inside the new screen.
     */
    protected void toggleFullScreen() {
        fullScreenMode = !fullScreenMode;
        setFullScreenMode(fullScreenMode);

        width = getWidth();
        height = getHeight();
        lineasPorPantalla = height / heightLinea;
        if (indicePuntero >= lineasPorPantalla) {
            indicePuntero = lineasPorPantalla - 1;
        }
    }

    // para apuntes
    protected void keyPressedApuntes(int keyCode) {
        // 0 clears the notes, 1 calls midlet.editar, 7 adds a line break, 4 and 6 move the pointer
        // with wraparound, and 5 and 8 mark selection ends.
        switch (keyCode) {
            case KEY_NUM0:
                setApunte("");
                break;
            case KEY_NUM1:
                midlet.editar();
                break;
            case KEY_NUM7:
                apunte += '\n';
                break;
            case KEY_NUM4:
                indicePuntero = (indicePuntero == 0) ? lineasPorPantalla - 1 : indicePuntero - 1;
                break;
            case KEY_NUM6:
                indicePuntero = (indicePuntero == lineasPorPantalla - 1) ? 0 : indicePuntero + 1;
                break;
            case KEY_NUM8:
            case KEY_NUM5: {
                boolean siRecorte = false;
                if (keyCode == KEY_NUM8) {
                    if (indicePuntero == lineasPorPantalla - 1) {
                        indicePuntero = 0;
                        // Past the bottom row the pointer wraps to the top and a screen is turned,
                        // so marking can continue on the next screen.
                        keyPressedNavegar(-4);
                    } else {
                        indicePuntero++;
                    }
                }

                // Line under the pointer, or the top visible line when the pointer is past the
                // page's last line.
                int indicePunteroPagina = (indiceEnPagina + indicePuntero >= cadenas.size())
                        ? indiceEnPagina : indiceEnPagina + indicePuntero;

                // The first press records the start; the second appends the lines between both
                // marks, in either order, and clears the selection.
                if (indiceSeleccion != -1) {
                    System.out.println(indiceSeleccion + " " + indicePunteroPagina + " " + indicePuntero);
                    if (indiceSeleccion <= indicePunteroPagina) {
                        addApunte(indiceSeleccion, indicePunteroPagina, siRecorte);
                    } else {
                        addApunte(indicePunteroPagina, indiceSeleccion, siRecorte);
                    }
                    indiceSeleccion = -1;
                } else {
                    indiceSeleccion = indicePunteroPagina;
                    indiceSeleccionPag = indicePaginas;
                }
                break;
            }
        }
    }

    protected abstract void keyPressed(int keyCode);

    /**
     * Appends lines iIni through iFin to apunte, each followed by a space. When iFin is past
     * cadenas, no line is read and the previous value, initially empty, is appended for each
     * index.
     */
    private void addApunte(int iIni, int iFin, boolean siRecorte) {
        String lineaSeleccionada = "";

        for (int i = iIni; i <= iFin; i++) {
            if (iFin < cadenas.size()) {
                lineaSeleccionada = cadenas.elementAt(i).toString();
            }

            if (siRecorte) {
                int ix = lineaSeleccionada.indexOf(".");
                if (ix >= 0) {
                    if (i == indiceSeleccion) {
                        lineaSeleccionada = lineaSeleccionada.substring(ix + 1);
                    } else if (i == iFin) {
                        lineaSeleccionada = lineaSeleccionada.substring(0, ix);
                    }
                }
            }

            apunte += lineaSeleccionada + " ";
        }
    }

    /**
     * On the last page it stays and shows the last screen; otherwise it loads the next page from
     * its top.
     */
    private void avanzar() {
        indicePaginas++;
        if (indicePaginas > partes - 1) {
            indicePaginas = partes - 1;
            indiceEnPagina = cadenas.size() - lineasPorPantalla;
        } else {
            indiceEnPagina = 0;
            getPantalla();
        }
    }

    /**
     * The upper bound is applied first, so a page shorter than a screen, where size -
     * lineasPorPantalla is negative, ends at 0.
     */
    public void paint(Graphics g) {
        if (indiceEnPagina > cadenas.size() - lineasPorPantalla) {
            indiceEnPagina = cadenas.size() - lineasPorPantalla;
        }
        if (indiceEnPagina < 0) {
            indiceEnPagina = 0;
        }

        // borrar el fondo
        g.setColor(colorFondo);
        g.fillRect(0, 0, width, height);

        // número de página
        g.setColor(colorTexo);
        if (midlet != null && midlet.siSuperaLimite()) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL));
        }
        g.drawString(String.valueOf((indicePaginas + 1)), width - 1, 0, Graphics.TOP | Graphics.RIGHT);

        // el texto
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSizeLetra));
        // Rows are spaced by heightLetra, while lineasPorPantalla was derived from heightLinea.
        for (int i = indiceEnPagina; i < cadenas.size() && i < indiceEnPagina + lineasPorPantalla; i++) {
            g.drawString(cadenas.elementAt(i).toString(), 3, (i - indiceEnPagina) * heightLetra + margenSuperior, Graphics.TOP | Graphics.LEFT);
        }

        // barra de avance
        // fondo
        g.setColor(0x444444);
        g.drawLine(width - 2, heightLetra, width - 2, height);
        // Avoids dividing by zero when there are no lines.
        int tam = (cadenas.size() == 0) ? 1 : cadenas.size();
        int psize = ((height - heightLetra) * lineasPorPantalla) / tam;
        psize = (psize <= 3) ? 3 : psize;
        int pos = ((height - heightLetra) * indiceEnPagina / tam) + heightLetra;
        // cuando en la última página
        if (indiceEnPagina == cadenas.size() - lineasPorPantalla) {
            // On the last screen the thumb is pinned to the bottom, covering any rounding gap.
            pos = height - psize;
        }

        // avance
        g.setColor(0x8080ff);
        g.fillRect(width - 3, pos, 3, psize);

        // A darker marker means a selection is pending.
        if (indiceSeleccion != -1) {
            g.setColor(0x2A2AA6);
        }
        if (apunte.equalsIgnoreCase("")) { // marcador más pequeño si no hay apunte
            g.fillRect(0, indicePuntero * heightLetra + (heightLetra / 2) + 1, 2, 6);
        } else {
            g.fillRect(0, indicePuntero * heightLetra + (heightLetra / 2), 2, 8);
        }
    }

    /**
     * Polls autolecura without end and, while it is set, sends the forward key through the
     * subclass keyPressed every intervalo milliseconds.
     */
    public void run() {
        while (true) {
            if (autolecura) {
                keyPressed(-4);
                try {
                    Thread.sleep(intervalo);
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    public void cerrar() {
        try {
            inputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public String getApunte() {
        return apunte;
    }

    public void setApunte(String apunte) {
        this.apunte = apunte;
    }

    public void setOpciones(String opciones) {
    }

    /**
     * Returns the page index, the same value as getIActual.
     */
    public int getOpciones() {
        return indicePaginas;
    }

    public int getIActual() {
        return indicePaginas;
    }

    public int getIndice() {
        return indiceEnPagina;
    }

    public int getPartes() {
        return partes;
    }
}
