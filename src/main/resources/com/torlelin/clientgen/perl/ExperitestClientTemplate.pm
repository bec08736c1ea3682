package ExperitestClient;

# Calls the agent's commands over XML-RPC.

use strict;
use warnings;
use RPC::XML;
use RPC::XML::Client;

sub new {
    my ($class, $host, $port) = @_;
    my $self = { client => RPC::XML::Client->new("http://$host:$port/"), dieOnFail => 1 };
    return bless $self, $class;
}

sub isDieOnFail {
    my ($self) = @_;
    return $self->{dieOnFail};
}

sub setDieOnFail {
    my ($self, $dieOnFail) = @_;
    $self->{dieOnFail} = $dieOnFail;
}

# Returns the answered struct as a hash reference, or for a fault one whose errorMassage is the
# fault's string; a failed connection dies.
sub execute {
    my ($self, $name, @values) = @_;
    my $response = $self->{client}->send_request("agent.$name", @values);
    die $response unless ref $response;
    return { errorMassage => $response->string } if $response->is_fault;
    return $response->value;
}

[GENERATE_CODE_HERE]
1;
