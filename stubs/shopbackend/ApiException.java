// Stand-in for the shop backend: an HTTP error with its status code and the Indonesian message
// that is sent back as {"message": "..."}.
package shopbackend;

final class ApiException extends Exception {

    final int status;

    ApiException(int status, String message) {
        super(message);
        this.status = status;
    }

    static ApiException badRequest(String message) {
        return new ApiException(400, message);
    }

    static ApiException unauthorized() {
        return new ApiException(401, "Unauthorized");
    }

    static ApiException notFound(String message) {
        return new ApiException(404, message);
    }

    static ApiException conflict(String message) {
        return new ApiException(409, message);
    }
}
