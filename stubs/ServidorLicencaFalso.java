// Servidor de licença FALSO (stand-in) para testes do SetMesa — não é o servidor real.
// Atende GET /licenca?instalacao=...&vendas=...&versao=... (como o ServicoLicenca pede) em
// 127.0.0.1:<porta> e SEMPRE recusa: não cadastra aparelho nenhum e não concede crédito.
// Responde 404 com {"creditos":0,"plano":"","mensagem":"...","bloqueado":false}.
// Uso: java stubs/ServidorLicencaFalso.java <porta>
// No app (Admin › Plano): servidor de licença "http://127.0.0.1:<porta>".
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ServidorLicencaFalso {

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Uso: java stubs/ServidorLicencaFalso.java <porta>");
            System.exit(2);
        }
        int porta = Integer.parseInt(args[0]);
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        servidor.createContext("/", ServidorLicencaFalso::responder);
        servidor.start();
        System.out.println("Servidor de licença falso em http://127.0.0.1:" + porta + " (sempre recusa)");
    }

    static void responder(HttpExchange troca) {
        try (troca) {
            System.out.println(troca.getRequestMethod() + " " + troca.getRequestURI());
            String json = "{\"creditos\":0,\"plano\":\"\",\"mensagem\":\"Aparelho não cadastrado neste servidor.\",\"bloqueado\":false}";
            byte[] corpo = json.getBytes(StandardCharsets.UTF_8);
            troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            troca.sendResponseHeaders(404, corpo.length);
            try (OutputStream out = troca.getResponseBody()) {
                out.write(corpo);
            }
        } catch (Exception e) {
            System.err.println("Falha numa requisição: " + e);
        }
    }
}
