package lectura;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Esta clase es un Canvas simple en que se visualiza un texto
 * y se pueden realizar avances de página.
 *
 */

public class SimpleStringCanvas extends GameCanvas
{
    private int width, height;
    private boolean fullScreenMode = false;
    private Vector cadenas=new Vector();
    private int charsPorLinea = 16, lineasPorPantalla;
    private int indice = 0, ilinea = 0;
    private int porcentajeDivision = 50;
    private int tamLetra = Font.SIZE_MEDIUM;
    private String title = "0", cadena;
    private InputStream is;
    /**
     * Constructor de la clase.
     */
    public SimpleStringCanvas()
    {
        // false lets key events reach keyPressed.
        super(false); //suppressKeyEvents
        width = getWidth();
        height = getHeight();
        // Lines per screen assume 16 pixels per line, while paint draws them 15 pixels apart.
        lineasPorPantalla = height/16;
    }
    /**
     * COnstructor de la clase
     * @param file
     */
    public SimpleStringCanvas(String file)
    {
        super(false);
        width = getWidth();
        height = getHeight();
        lineasPorPantalla = height/16;
        try
        {
            is = getClass().getResourceAsStream(file);
            // available() and a single read may both stop short of the end, so it reads to -1.
            ByteArrayOutputStream texto = new ByteArrayOutputStream();
            byte[] data = new byte[512];
            int length;
            while((length = is.read(data)) != -1)
                texto.write(data, 0, length);
            is.close();
            setText(new String(texto.toByteArray()));
        }
        catch (IOException ex)
        {
        }
    }
    /**
     * Método para establecer el titulo del canvas.
     * @param title
     */
    public void setTitle(String title)
    {
        this.title = title;
    }
    /**
     *
     * Método que devuelve el título de la página.
     * @return
     */
    public String getTitle()
    {
        return title;
    }
    /**
     *
     * Método para establecer el texto.
     * @param cadena
     */
    public void setText(String cadena)
    {
        this.cadena = cadena;
        indice = 0;
        setCadenas();
        // The jump used by key 7 shrinks for long texts: above 1500 lines it is 10 percent of the
        // text, above 1000 it is 20, above 500 it is 25, otherwise 50.
        porcentajeDivision = cadenas.size() > 1500
                ? 10
                : cadenas.size() > 1000
                ? 20 : cadenas.size() > 500
                ? 25 : 50;
        // A new text opens at its last screen; with fewer lines than a screen it starts at 0.
        indice = (cadenas.size()-lineasPorPantalla);
        indice = indice < 0 ? 0 : indice;
        repaint();
    }
    /**
     * Método para devolver el texto que se está leyendo actualmente.
     * @return
     */
    public String getText()
    {
        return cadena;
    }
    /**
     * Método que logra agrupar en pequeñas líneas el texto de
     * modo que el texto completo sea legible y entendible en el objeto Canvas
     */
    public void setCadenas()
    {
        // Splits cadena into lines of at most charsPorLinea characters, breaking at newlines or
        // spaces where possible.
        int i = 0,j=0;
        if(cadena != null)
        {
            cadenas.removeAllElements();
            // An empty text still yields one empty line, since the loop body runs once.
            do
            {
                j = i;
                int ja = i;
                if((cadena.length() - i) < charsPorLinea)
                {
                    ja = cadena.length();
                }
                else
                {
                    // A newline within the width ends the line there; the search starts after i,
                    // so a newline at i itself is skipped.
                    j = cadena.indexOf('\n', ja+1);
                    if(j-i < charsPorLinea && j-i > 0)
                    {
                        ja = j;
                    }
                    else
                    {
                        j = i;
                        // Otherwise the line ends at the last space closer than charsPorLinea to
                        // i; with no such space it is cut at exactly charsPorLinea characters.
                        do
                        {
                            ja = j;
                            j = cadena.indexOf(' ', ja + 1);
                        }
                        while(j - i < charsPorLinea && j!=-1);
                        if(i==ja)
                        {
                            ja=i+charsPorLinea;
                        }
                    }
                }
                cadenas.addElement(cadena.substring(i,ja).trim());
                // After a hard cut the next line starts at ja itself; otherwise the space or
                // newline at ja is skipped. Example: width 16 and no spaces: the first line is
                // characters 0 to 15, the next starts at 16.
                if( ( i + charsPorLinea ) == ja )
                    ja--;
                i = ja+1;
            }
            while(i < cadena.length());
        }
    }
    /**
     * Método de evento cuando se presiona una tecla.
     * @param keyCode
     */
    protected void keyPressed(int keyCode)
    {
        switch(keyCode)
        {
            case -4: //derecha: avanza una pantalla
                indice += lineasPorPantalla;
                // Clamped to the last full screen; with fewer lines than a screen this goes
                // negative and the check after the switch resets it to 0.
                indice = indice < cadenas.size()-lineasPorPantalla
                        ? indice: cadenas.size()-lineasPorPantalla;
                break;
            case -3: //izquierda: retrocede una pantalla
                indice -= lineasPorPantalla;
                indice = indice > 0
                        ? indice : 0;
                break;
            case -2: //abajo
                indice = indice < cadenas.size()-lineasPorPantalla
                        ? ( indice + 1 ) : cadenas.size()-lineasPorPantalla;
                break;
            case -1: //arriba
                indice = indice > 0
                        ? ( indice - 1 ) : 0;
                break;
            case KEY_POUND://cambiar la letra
                // Toggles between the MIDP medium and large font sizes, with 21 and 16 characters
                // per line; the text is then rewrapped and the position clamped.
                tamLetra = tamLetra == Font.SIZE_MEDIUM
                        ? Font.SIZE_LARGE : Font.SIZE_MEDIUM;
                charsPorLinea = tamLetra == Font.SIZE_LARGE
                        ? 16 : 21;
                setCadenas();
                indice = indice < cadenas.size()-lineasPorPantalla
                        ? indice : (cadenas.size()-lineasPorPantalla);
                break;
            case KEY_STAR: //pantalla completa
                fullScreenMode = !fullScreenMode;
                setFullScreenMode(fullScreenMode);
                width = getWidth();
                height = getHeight();
                // The usable height changes with full-screen mode, so the lines per screen are
                // recomputed.
                lineasPorPantalla = height/16;
                if(ilinea > 5)
                {
                    ilinea = 5;
                }
                break;
            case KEY_NUM7: //salta a la siguiente división del texto
                {
                    int cSize = cadenas.size();
                    // Moves to the next multiple of div, a share of the scrollable range, at least
                    // 1. Example: 1200 lines, 20 per screen and 20 percent give div 236, so indice
                    // 100 moves to 236. Past the last screen it returns to the start; within the
                    // last div lines it goes to the last screen.
                    int div = porcentajeDivision*(cSize-lineasPorPantalla) / 100;
                    div = div == 0 ? 1 : div;
                    indice += div - ( indice % div );
                    if(indice > cSize-lineasPorPantalla)
                        indice = 0; //Volver al principio
                    else if(indice > cSize-div)
                    {
                        indice = cSize-lineasPorPantalla;
                        indice = indice <0 ? 0 : indice;
                    }
                }
                break;
            default:
                break;
        }
        indice = indice < 0 ? 0 : indice;
        repaint();
    }
    /**
     * Método que dibuja en pantalla el Canvas
     * con una barra (slider) que muestra en que parte del texto se encuentra
     * el usuario en el momento.
     */
    public void paint(Graphics g)
    {
        //Color
        g.setColor(0xFFFFFF);
        g.fillRect(0,0,width,height);
        //Texto
        g.setColor(0x00FF);
        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,tamLetra));
        for(int i=indice;i<cadenas.size() && i<indice+lineasPorPantalla;i++)
        {
            // Lines are drawn 15 pixels apart starting at y=2.
            g.drawString(cadenas.elementAt(i).toString(),3,(i-indice)*15+2,Graphics.TOP|Graphics.LEFT);
        }
        // Avoids dividing by zero when there are no lines.
        int cadenasize = cadenas.size()>0 ? cadenas.size() : 1;
        //Fondo
        g.setColor(0x444444);
        g.drawLine(width-2,13,width-2,height);
        //Barra
        int psize = (height-13)*lineasPorPantalla/cadenasize;
        //Restricción de tamaño de barra
        psize = psize <= 5 ? 5 : psize;
        //posición de la barra
        int pos = (height-13)*indice/cadenasize+13;
        // The thumb height is proportional to the visible share, at least 5 pixels, and its top to
        // indice below y=13; at the last screen it is pinned to the bottom edge.
        if(indice == cadenas.size()-lineasPorPantalla)
        {
            pos = height-psize;
        }
        g. setColor(0x8080FF);
        if(psize <= 3)
            psize=3;
        g.fillRect(width-3,pos,3,psize);        
    }
    
}
