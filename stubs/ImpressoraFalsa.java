// Impressora de rede FALSA (stand-in) para testes do SetMesa — não é uma impressora.
// Escuta TCP em 127.0.0.1:<porta>, como uma térmica raw (porta 9100). Cada conexão é um trabalho:
// grava os bytes em <pasta>/job-N.bin e uma versão legível em <pasta>/job-N.txt (ASCII imprimível
// e quebras de linha; comandos ESC/POS descartados) e mostra o texto no stdout.
// Uso: java stubs/ImpressoraFalsa.java <porta> [pasta]   (pasta padrão: impressoes/)
// No app: impressora "127.0.0.1:<porta>".
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ImpressoraFalsa {

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Uso: java stubs/ImpressoraFalsa.java <porta> [pasta]");
            System.exit(2);
        }
        int porta = Integer.parseInt(args[0]);
        Path pasta = Path.of(args.length > 1 ? args[1] : "impressoes");
        Files.createDirectories(pasta);
        int n = 0;
        while (Files.exists(pasta.resolve("job-" + (n + 1) + ".bin"))) n++;   // continua a numeração
        try (ServerSocket servidor = new ServerSocket(porta, 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("Impressora falsa em 127.0.0.1:" + porta + ", trabalhos em " + pasta.toAbsolutePath());
            while (true) {
                try (Socket s = servidor.accept()) {
                    ByteArrayOutputStream dados = new ByteArrayOutputStream();
                    InputStream in = s.getInputStream();
                    in.transferTo(dados);                       // até o cliente fechar a conexão
                    if (dados.size() == 0) continue;
                    n++;
                    byte[] b = dados.toByteArray();
                    String texto = legivel(b);
                    Files.write(pasta.resolve("job-" + n + ".bin"), b);
                    Files.writeString(pasta.resolve("job-" + n + ".txt"), texto, StandardCharsets.US_ASCII);
                    System.out.println("=== job-" + n + " (" + b.length + " bytes) ===");
                    System.out.println(texto);
                    System.out.flush();
                } catch (Exception e) {
                    System.err.println("Falha numa conexão: " + e);
                }
            }
        }
    }

    /** Mantém ASCII imprimível e LF; pula os comandos ESC/POS (com seus parâmetros). */
    static String legivel(byte[] b) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < b.length) {
            int c = b[i] & 0xFF;
            if (c == 0x1B && i + 1 < b.length) {                // ESC
                int cmd = b[i + 1] & 0xFF;
                if (cmd == '@') i += 2;                         // ESC @
                else if (cmd == 'p') i += 5;                    // ESC p m t1 t2
                else i += 3;                                    // ESC a n, ESC E n, ESC d n, ESC ! n, ...
            } else if (c == 0x1D && i + 1 < b.length) {         // GS
                int cmd = b[i + 1] & 0xFF;
                if (cmd == 'V') i += ((i + 2 < b.length && (b[i + 2] & 0xFF) >= 65) ? 4 : 3); // GS V m [n]
                else i += 3;                                    // GS ! n, ...
            } else {
                if (c == 0x0A || (c >= 0x20 && c < 0x7F)) sb.append((char) c);
                i++;
            }
        }
        return sb.toString();
    }
}
